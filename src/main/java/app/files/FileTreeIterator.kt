/*
 * Walks a file tree lazily, handing out one File per next() call. A stack of DirectoryState
 * objects holds the chain of open directories. hasNext asks the top state for its next file, pops
 * states that are used up, and pushes a new state whenever a child directory appears, so the
 * deepest open directory is always read first. The state field records whether nextValue already
 * holds a file that next() has not taken, so repeated hasNext calls do not advance the walk.
 */
package app.files

import app.util.IterationState
import app.util.tuple.NoBranchMatchedException
import java.io.File
import java.util.ArrayDeque
import java.util.NoSuchElementException

class FileTreeIterator(val walk: WalkSequence) : Iterator<File> {
    var nextValue: File? = null
    var state = IterationState.NotReady
    val stack = ArrayDeque<DirectoryState>()

    /**
     * A path that is neither a directory nor a file starts in Done, so the first hasNext returns
     * false.
     */
    init {
        val rootDir = walk.source as File
        if (rootDir.isDirectory) {
            stack.push(createState(rootDir))
        } else if (rootDir.isFile) {
            stack.push(SingleFileState(rootDir))
        } else {
            state = IterationState.Done
        }
    }

    /**
     * The WalkDirection ordinal picks the walker: ordinal 0 walks top-down and ordinal 1 walks
     * bottom-up.
     */
    fun createState(f: File): DirectoryState = when ((walk.extra as WalkDirection).ordinal) {
        0 -> TopDownDirectoryWalker(this, f)
        1 -> BottomUpDirectoryWalker(this, f)
        else -> throw NoBranchMatchedException(0)
    }

    override fun hasNext(): Boolean {
        require(state != IterationState.Failed)
        return when (state) {
            IterationState.Ready -> true
            IterationState.Done -> false
            else -> {
                // The state stays Failed until the loop finishes, so if nextFile or createState
                // throws, the require above rejects every later call.
                state = IterationState.Failed
                var file: File? = null
                while (true) {
                    val top = stack.peek()
                    if (top == null) {
                        file = null
                        break
                    }
                    file = top.nextFile()
                    if (file == null) {
                        stack.pop()
                        continue
                    }
                    val depth = stack.size
                    // A directory that equals its own state's root is that root being reported, so
                    // it is yielded rather than pushed again; otherwise the top-down walker would
                    // push the same directory over and over.
                    if (file == top.root || !file.isDirectory || depth >= Int.MAX_VALUE) {
                        break
                    } else {
                        stack.push(createState(file))
                    }
                }
                if (file != null) {
                    nextValue = file
                    state = IterationState.Ready
                } else {
                    state = IterationState.Done
                }
                state == IterationState.Ready
            }
        }
    }

    override fun next(): File {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        state = IterationState.NotReady
        return nextValue as File
    }
}
