/*
 * Wraps either a directory root (kind 0, always walked bottom-up) or a runner with a next-value
 * function (kind 1), and iterator() builds FileTreeIterator or SequenceIterator from kind.
 */
package app.files

import app.async.CallbackRunner
import app.util.SequenceIterator
import java.io.File

class WalkSequence : Sequence<Any?> {
    val kind: Int
    val source: Any
    val extra: Any

    constructor(rootDir: File) : super() {
        kind = 0
        val direction = WalkDirection.BOTTOM_UP
        source = rootDir
        extra = direction
    }

    constructor(runner: CallbackRunner, getNextValue: (Any?) -> Any?) : super() {
        kind = 1
        source = runner
        extra = getNextValue
    }

    override fun iterator(): Iterator<Any?> = when (kind) {
        0 -> FileTreeIterator(this)
        else -> SequenceIterator(this)
    }
}
