/*
 * Presents the window [offset, offset + length) of a positioned source as an InputStream.
 * Subclasses implement readAt, which fills a buffer from an absolute offset and leaves it ready
 * for get. Both read methods are synchronized and advance position only by the bytes actually
 * read, so a stream never returns data past endPosition.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import app.async.CommonUtils;

/**
 * An {@link InputStream} over the range [offset, offset + length) of a source read through
 * {@link #readAt(ByteBuffer, long)}.
 */
public abstract class BoundedInputStream extends InputStream {
    public final long endPosition;
    public long position;
    public ByteBuffer buffer;

    public BoundedInputStream(
            long offset, long length
    ) {
        // If the addition overflows, or length is negative, endPosition falls below offset and the
        // constructor rejects the arguments.
        this.endPosition = offset + length;
        if (endPosition < offset) {
            throw new IllegalArgumentException(
                    CommonUtils.newBuilderWithLong("Invalid length of stream at offset=", offset, ", length=").append(length).toString()
            );
        }

        this.position = offset;
    }

    @Override
    public final synchronized int read() throws IOException {
        if (position >= endPosition) {
            return -1;
        }

        // A single one-byte buffer is reused for every single-byte read. rewind moves it back to
        // position 0 before readAt fills it again.
        if (buffer == null) {
            buffer = ByteBuffer.allocate(1);
        } else {
            buffer.rewind();
        }

        if (readAt(buffer, position) < 1) {
            return -1;
        }

        position += 1L;

        return buffer.get() & 0xFF;
    }

    @Override
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        if (position >= endPosition) {
            return -1;
        }

        // Clamps the read to the bytes left in the window. For example, with 10 bytes left and a
        // request of 4096, only 10 are requested. The int cast is exact because the result is at
        // most length.
        long maxLen = Math.min(length, endPosition - position);
        if (maxLen <= 0) {
            return 0;
        }

        if (offset < 0 || offset > buffer.length || maxLen > buffer.length - offset) {
            throw new IndexOutOfBoundsException(
                    "offset or len are out of bounds"
            );
        }

        int bytesRead = readAt(ByteBuffer.wrap(buffer, offset, (int) maxLen), position);

        if (bytesRead > 0) {
            position += bytesRead;
        }

        return bytesRead;
    }

    public abstract int readAt(ByteBuffer buffer, long offset) throws IOException;
}
