/*
 * Stream with no bytes: every read returns -1, and EMPTY is one shared instance.
 */
package io.limited;

import java.io.InputStream;

public final class EmptyInputStream extends InputStream {

    public static final EmptyInputStream EMPTY = new EmptyInputStream();

    @Override
    public final int read() {
        return -1;
    }
}
