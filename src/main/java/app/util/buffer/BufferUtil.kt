// okio's Segment, Buffer.head and Options.trie are internal to okio, and rangeEquals takes a Segment
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.util.buffer

import okio.Buffer
import okio.Options
import okio.Segment

/**
 * Helpers that walk data split across linked okio segments. Crossing a segment end follows next
 * and restarts at that segment's pos.
 */
object BufferUtil {
    /**
     * Lowercase ASCII hex digits, so index n (0..15) is the byte for digit n. For example, 10
     * gives 'a'.
     */
    val HEX_DIGITS_BYTES: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    /**
     * Compares bytes[1 until bytesLimit] with the data starting at segmentOffset, and bytes[0] is
     * never read. bytes must hold at least bytesLimit entries. segment.f must be non-null whenever
     * the comparison crosses a segment end.
     */
    fun rangeEquals(
        segmentA: Segment,
        segmentOffset: Int,
        bytes: ByteArray,
        bytesLimit: Int,
    ): Boolean {
        var segment = segmentA
        var segmentPos = segmentOffset
        var segmentLimit = segment.limit
        var data = segment.data

        var i = 1
        while (i < bytesLimit) {
            if (segmentPos == segmentLimit) {
                val nextSegment = segment.next!!
                segment = nextSegment
                segmentPos = nextSegment.pos
                segmentLimit = segment.limit
                data = segment.data
            }
            if (data[segmentPos] != bytes[i]) return false
            segmentPos++
            i++
        }

        return true
    }


    /**
     * If the byte just before newline is 13 (carriage return), it is left out of the result and
     * skipped together with the break. Example: with newline 5 and byte 4 equal to 13, 4 bytes are
     * read and 2 skipped; without the 13, 5 are read and 1 skipped.
     */
    fun readUtf8Line(buffer: Buffer, newline: Long): String {
        if (newline > 0) {
            val removed = newline - 1
            if (buffer[removed].toInt() == 13) {
                val result = buffer.readString(removed, Charsets.UTF_8)
                buffer.skip(2L)
                return result
            }
        }
        val result = buffer.readString(newline, Charsets.UTF_8)
        buffer.skip(1L)
        return result
    }

    /**
     * Returns the matched option's index. On a mismatch it returns the last prefix index seen, or
     * -1 if none. It returns -2 when selectTruncated is set and the data ends before a decision.
     */
    fun select(buffer: Buffer, options: Options, selectTruncated: Boolean): Int {
        val head = buffer.head ?: return if (selectTruncated) -2 else -1

        var s: Segment? = head
        var pos = head.pos
        var endIndex = head.limit
        var data = head.data

        var last = -1
        var triePos = 0

        loop@ while (true) {
            val trie = options.trie
            // Each node starts with two ints: its kind and a prefix index (-1 if none). A negative
            // kind is a scan of that many bytes; otherwise it is a select with that many choices.
            val scanOrSelect = trie[triePos++]
            val possiblePrefixIndex = trie[triePos++]
            if (possiblePrefixIndex != -1) last = possiblePrefixIndex

            // The data is exhausted.
            if (s == null) break

            var nextStep = 0
            var nextPos = 0
            if (scanOrSelect < 0) {
                // Scan: the node holds a run of bytes that must all match.
                val trieLimit = scanOrSelect * -1 + triePos
                while (true) {
                    nextPos = pos + 1
                    // Masking turns the signed byte into 0..255 so it can equal the trie values.
                    val dataByte = data[pos].toInt() and 0xff
                    val nextTriePos = triePos + 1
                    if (dataByte != trie[triePos]) return last

                    val scanComplete = nextTriePos == trieLimit
                    if (nextPos == endIndex) {
                        s = s!!.next!!
                        nextPos = s.pos
                        endIndex = s.limit
                        data = s.data

                        // The segments form a ring, so getting back to head means all data was
                        // consumed.
                        if (s === head) {
                            // Ran out of data before the scan finished.
                            if (!scanComplete) break@loop
                            s = null
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTriePos]
                        break
                    }
                    pos = nextPos
                    triePos = nextTriePos
                }
            } else {
                // Select: the node holds a sorted list of choices for the next byte.
                nextPos = pos + 1
                val dataByte = data[pos].toInt() and 0xff
                val selectLimit = triePos + scanOrSelect
                while (true) {
                    // No choice matched; return the last prefix found.
                    if (triePos == selectLimit) return last

                    if (dataByte == trie[triePos]) {
                        // Steps sit scanOrSelect slots after the choices. With 2 choices at 10 and
                        // 11, a match at 11 reads the step at 13.
                        nextStep = trie[triePos + scanOrSelect]
                        if (nextPos == endIndex) {
                            s = s!!.next!!
                            nextPos = s.pos
                            endIndex = s.limit
                            data = s.data

                            if (s === head) {
                                s = null
                            }
                        }
                        break
                    }
                    triePos++
                }
            }

            // A non-negative step is a result; a negative one points to the next node.
            if (nextStep >= 0) return nextStep
            triePos = -nextStep
            pos = nextPos
        }

        return if (selectTruncated) -2 else last
    }
}
