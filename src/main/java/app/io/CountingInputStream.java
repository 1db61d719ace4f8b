/*
 * Counts the bytes delivered through read calls. End of stream adds nothing to the count. skip and
 * mark/reset go through FilterInputStream and are not counted.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    /**
     * Running total of bytes returned by the read methods.
     */
    public long count;

    public CountingInputStream(final InputStream inputStream) {
        super(inputStream);
    }

    /**
     * The int argument is ignored, so this constructor behaves exactly like the one-argument form.
     */
    public CountingInputStream(final InputStream inputStream, final int unused) {
        super(inputStream);
    }

    @Override
    public final int read() throws IOException {
        int result = in.read();

        if (result >= 0) {
            count++;
        }

        return result;
    }

    @Override
    public final int read(final byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final int read(final byte[] buffer, final int offset, final int length) throws IOException {
        // A zero-length request returns 0 at once, without calling the wrapped stream.
        if (length == 0) {
            return 0;
        }

        int result = in.read(buffer, offset, length);

        if (result >= 0) {
            count += result;
        }

        return result;
    }
}
