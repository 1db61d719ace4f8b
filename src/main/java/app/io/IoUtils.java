/*
 * Static helpers that pack and unpack little-endian integers in byte arrays, and that read exact
 * or bounded amounts from streams and channels.
 */
package app.io;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Provides generic IO functions.
 */
public abstract class IoUtils {
    public static final byte[] EMPTY = new byte[0];
    public static final byte[] skipBuffer = new byte[4096];

    /**
     * Little-endian: the byte at startIndex is the least significant one. For example, bytes
     * {0x34, 0x12} with size 2 give 0x1234. Each byte is masked with 0xff so that sign extension
     * does not spread into higher bits.
     */
    public static long readLong(
            int startIndex, int size, byte[] in
    ) {
        if (size > 8) {
            throw new IllegalArgumentException("Can't read more than eight bytes into a long value");
        }

        long out = 0L;

        for (int i = 0; i < size; i++) {
            out |= (0xffL & (long) in[startIndex + i]) << (8 * i);
        }

        return out;
    }

    /**
     * Loops until length bytes arrive or read returns -1, and returns the number actually read. A
     * short result means end of stream, not an exception.
     */
    public static int readFully(
            final InputStream inputStream,
            final byte[] buffer, final int offset, final int length
    ) throws IOException {
        // The length + offset < 0 check catches int overflow of the sum.
        if (length < 0 || offset < 0 || length + offset > buffer.length || length + offset < 0) {
            throw new IndexOutOfBoundsException();
        }

        int count = 0, x = 0;

        while (count != length) {
            x = inputStream.read(buffer, offset + count, length - count);
            if (x == -1) {
                break;
            }

            count += x;
        }

        return count;
    }

    /**
     * Requires buffer.remaining() bytes. A read that returns 0 or -1 ends the loop, and
     * EOFException follows if the buffer is not yet full.
     */
    public static void readFullyBuffer(
            final ReadableByteChannel channel,
            final ByteBuffer buffer
    ) throws IOException {
        int count = 0;
        int x = 0;
        int len = buffer.remaining();

        while (count < len) {
            x = channel.read(buffer);

            if (x <= 0) {
                break;
            }

            count += x;
        }

        if (count < len) {
            throw new EOFException();
        }
    }

    /**
     * Returns up to size bytes, fewer if the stream ends early. A size of 0 gives an empty array,
     * and a negative size fails when the scratch array is allocated.
     */
    public static byte[] readStream(final InputStream inputStream, final int size) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Note: no need to close ByteArrayOutputStream

        final int bufferSize = (int) Math.min(8024, size);
        final byte b[] = new byte[bufferSize];
        long n = 0;

        while (n < size) {
            int count = inputStream.read(b, 0, (int) Math.min(size - n, bufferSize));

            if (-1 == count) {
                break;
            }

            baos.write(b, 0, count);
            n += count;
        }

        return baos.toByteArray();
    }

    public static byte[] readChannel(final ReadableByteChannel channel, final int size) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Scratch buffer of at most 8024 bytes, reused on every pass of the loop below.
        final ByteBuffer buffer = ByteBuffer.allocate(Math.min(size, 8024));
        int n = 0;

        while (n < size) {
            // Never read past the requested size
            buffer.limit(Math.min(size - n, buffer.capacity()));

            int nr = channel.read(buffer);

            if (nr <= 0) {
                break;
            }

            baos.write(buffer.array(), 0, nr);
            // rewind puts the position back to 0 so the next read refills the buffer from the
            // start. The limit is reset at the top of the loop.
            buffer.rewind();

            n += nr;
        }

        return baos.toByteArray();
    }

    /**
     * Inverse of readLong. Writes the size low-order bytes of value, least significant first. The
     * arithmetic shift means a negative value writes 0xff into any bytes beyond the eighth.
     */
    public static void writeLong(
            final byte[] buffer, long value, final int startIndex, final int size
    ) {
        for (int i = 0; i < size; i++) {
            buffer[startIndex + i] = (byte) (value & 0xffL);
            value >>= 8;
        }
    }
}
