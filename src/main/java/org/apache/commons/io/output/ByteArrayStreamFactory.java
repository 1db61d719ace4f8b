package org.apache.commons.io.output;

import java.io.InputStream;

/** Makes an InputStream over the first length bytes of an array. */
public interface ByteArrayStreamFactory {
    InputStream streamOf(byte[] bytes, int length);
}
