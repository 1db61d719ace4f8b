/*
 * Wraps a stream so that close does nothing, which leaves the underlying stream open for whoever
 * owns it.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class UnclosableInputStream extends FilterInputStream {
    public UnclosableInputStream(final InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public void close() {
    }
}
