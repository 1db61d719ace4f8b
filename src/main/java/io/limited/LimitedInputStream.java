/*
 * Wraps a stream and stops after limit bytes, counting the bytes passed in position; a negative
 * limit disables the cap. Reads, skips and available compare position with limit before touching
 * the wrapped stream. mark and reset save and restore position together with the wrapped stream's
 * own mark.
 */
package io.limited;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {

    public final long limit;
    public final InputStream wrapped;
    public final boolean closeUnderlying;

    /**
     * Bytes read or skipped so far; compared with limit before each read.
     */
    public long position;
    /**
     * Stays 0, the start, until mark is first called.
     */
    public long markedPosition = 0;

    public LimitedInputStream(final InputStream wrapped, long limit) {
        super();

        // Streams built with this constructor close the wrapped stream in close.
        this.closeUnderlying = true;

        this.limit = limit;
        this.wrapped = wrapped;
    }

    @Override
    public final int available() throws IOException {
        if (this.limit >= 0 && this.position >= this.limit) {
            return 0;
        }
        return this.wrapped.available();
    }

    @Override
    public final void close() throws IOException {
        if (this.closeUnderlying) {
            this.wrapped.close();
        }
    }

    @Override
    public final synchronized void mark(final int readlimit) {
        this.wrapped.mark(readlimit);
        this.markedPosition = this.position;
    }

    @Override
    public final boolean markSupported() {
        return this.wrapped.markSupported();
    }

    @Override
    public final int read() throws IOException {
        if (this.limit >= 0 && this.position >= this.limit) {
            return -1;
        }
        final int result = this.wrapped.read();
        if (result != -1) {
            this.position++;
        }
        return result;
    }

    @Override
    public final int read(final byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public final int read(final byte[] bytes, final int offset, final int length) throws IOException {
        if (this.limit >= 0 && this.position >= this.limit) {
            return -1;
        }
        // Clamps the request to what remains: with limit 10, position 7 and length 8, at most 3
        // bytes are requested. The result never exceeds length, so the int cast keeps its value.
        final long maxRead = this.limit >= 0 ? Math.min(length, this.limit - this.position) : length;
        final int numRead = this.wrapped.read(bytes, offset, (int) maxRead);
        if (numRead == -1) {
            return -1;
        }
        this.position += numRead;
        return numRead;
    }

    @Override
    public final synchronized void reset() throws IOException {
        this.wrapped.reset();
        // Moving position back keeps the byte count in step with the wrapped stream after it
        // rewinds.
        this.position = this.markedPosition;
    }

    @Override
    public final long skip(final long n) throws IOException {
        // Clamped the same way, so at the limit the wrapped skip is asked for 0 bytes; position
        // advances only by what was actually skipped.
        final long maxSkip = this.limit >= 0 ? Math.min(n, this.limit - this.position) : n;
        final long numSkipped = this.wrapped.skip(maxSkip);
        this.position += numSkipped;
        return numSkipped;
    }

    @Override
    public final String toString() {
        return this.wrapped.toString();
    }
}
