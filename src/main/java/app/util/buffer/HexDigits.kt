// okio's SegmentedByteString and its segments and directory are internal to okio
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.util.buffer

import okio.SegmentedByteString

object HexDigits {
    val HEX_DIGITS_CHARS =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Accepts either case, so 'c' and 'C' both give 12. Any other char throws
     * IllegalArgumentException.
     */
    fun hexDigitToInt(hexDigit: Char): Int {
        return when (hexDigit) {
            in '0'..'9' -> hexDigit - '0'
            in 'a'..'f' -> hexDigit - 'a' + 10
            in 'A'..'F' -> hexDigit - 'A' + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $hexDigit")
        }
    }

    /** Returns the index of the segment that contains the byte at `position`.  */
    fun segmentIndexOf(bs: SegmentedByteString, position: Int): Int {
        var low = 0
        var high = bs.segments.size - 1
        // Searches bs.directory for position + 1. An equal value returns mid; otherwise the result is low,
        // the first index whose value exceeds it.
        var next = position + 1

        while (low <= high) {
            // ushr keeps the midpoint correct even if low + high overflows Int.
            val mid = (low + high).ushr(1)
            val guess = bs.directory[mid]
            when {
                guess < next -> low = mid + 1
                guess > next -> high = mid - 1
                else -> return mid
            }
        }

        return if (low < 0) low.inv() else low
    }
}
