/*
 * The static initializer calls a few platform and IOUtils factories and discards their results.
 * closeQuietly is the only helper method.
 */
package app.text;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * General stream helpers.
 */
public abstract class LineEndingUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    static {
        char separator = File.separatorChar;
        System.lineSeparator();
        ThreadLocal.withInitial(IOUtils::byteArray);
        ThreadLocal.withInitial(() -> new char[IOUtils.DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Does nothing on null and swallows IOException from close, so close failures never reach the
     * caller. Runtime exceptions still propagate.
     */
    public static void closeQuietly(final InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (final IOException ignore) {
            }
        }
    }

}
