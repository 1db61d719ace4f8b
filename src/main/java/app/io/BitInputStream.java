/*
 * Reads bit fields of 0 to 63 bits from a byte stream, keeping bytes it has read but not yet
 * returned in a long cache. In little-endian order each new byte goes above the cached bits and
 * reads take the lowest bits. In big-endian order the cache shifts left to take the new byte, and
 * reads take the highest valid bits. readBits first fills the cache and then either hands off to
 * takeBits or splits one extra byte between the result and the cache.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class BitInputStream implements Closeable {
    /**
     * BIT_MASKS[i] has its low i bits set, for example BIT_MASKS[3] = 0b111 = 7. BIT_MASKS[0]
     * stays 0.
     */
    public static final long[] BIT_MASKS = new long[64];
    private static final int MAXIMUM_CACHE_SIZE = 63; // bits in long minus sign bit

    static {
        for (int i = 1; i <= MAXIMUM_CACHE_SIZE; i++) {
            BIT_MASKS[i] = (BIT_MASKS[i - 1] << 1) + 1;
        }
    }

    public final CountingInputStream countingStream;
    /**
     * Only the low bitsInCache bits matter. In big-endian order, stale higher bits can remain and
     * are removed by masking.
     */
    public long bitCache;
    public int bitsInCache;
    public final ByteOrder byteOrder;

    public BitInputStream(
            final InputStream inputStream,
            final ByteOrder byteOrder
    ) {
        this.countingStream = new CountingInputStream(inputStream);
        this.byteOrder = byteOrder;
    }

    public final long readBits(final int count) throws IOException {
        if (count < 0 || count > MAXIMUM_CACHE_SIZE) {
            throw new IOException("count must not be negative or greater than " + MAXIMUM_CACHE_SIZE);
        }

        // Stops at 57 bits, so the cache holds at most 56 + 8 = 64 bits after a byte is added.
        while (this.bitsInCache < count && this.bitsInCache < 57) {
            final long nextByte = this.countingStream.read();

            // At end of stream the negative value from read is returned as the result, and the
            // bits already cached stay in place.
            if (nextByte < 0) {
                return nextByte;
            }

            if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
                bitCache |= nextByte << bitsInCache;
            } else {
                bitCache <<= 8;
                bitCache |= nextByte;
            }

            bitsInCache += 8;
        }

        // Reached only when count is larger than the up to 64 bits the loop could hold. Example:
        // with 59 bits cached and count 62, overflowBits is 3 and bitsToAddCount is 5. Three bits
        // of the next byte complete the value and the other 5 become the new cache.
        if (bitsInCache < count) {
            final int overflowBits = count - bitsInCache;
            final int bitsToAddCount = 8 - overflowBits;
            final long nextByte = this.countingStream.read();

            if (nextByte < 0) {
                return nextByte;
            }

            final long bitsToCache;
            final long bitsToAdd;

            if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
                bitsToAdd = nextByte & BIT_MASKS[overflowBits];
                bitCache |= bitsToAdd << bitsInCache;
                bitsToCache = nextByte >>> overflowBits & BIT_MASKS[bitsToAddCount];
            } else {
                bitCache <<= overflowBits;
                bitsToAdd = nextByte >>> bitsToAddCount & BIT_MASKS[overflowBits];
                bitCache |= bitsToAdd;
                bitsToCache = nextByte & BIT_MASKS[bitsToAddCount];
            }

            // Masking to count bits drops any stale high bits, which the big-endian shift above
            // can push in.
            final long bitsOut = bitCache & BIT_MASKS[count];
            bitCache = bitsToCache;
            bitsInCache = bitsToAddCount;

            return bitsOut;
        } else {
            return takeBits(count);
        }
    }

    /**
     * Requires count to be no more than bitsInCache. Little-endian order shifts the taken bits out
     * of the cache, while big-endian order only lowers bitsInCache and relies on later masking.
     */
    public final long takeBits(final int count) {
        final long bitsOut;

        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            bitsOut = bitCache & BIT_MASKS[count];
            bitCache >>>= count;
        } else {
            bitsOut = bitCache >> (bitsInCache - count) & BIT_MASKS[count];
        }

        bitsInCache -= count;

        return bitsOut;
    }

    @Override
    public final void close() throws IOException {
        this.countingStream.close();
    }
}
