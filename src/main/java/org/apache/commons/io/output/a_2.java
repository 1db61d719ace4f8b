package org.apache.commons.io.output;

import java.io.InputStream;

/** Makes an InputStream over the first length bytes of an array. */
public interface a_2 {
    InputStream a(byte[] bytes, int length);
}
