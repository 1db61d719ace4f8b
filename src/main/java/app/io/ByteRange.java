/*
 * Describes a region by its starting offset and its size.
 */
package app.io;

public interface ByteRange {
    long getOffset();

    long getSize();
}
