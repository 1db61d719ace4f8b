package app.files

import java.io.File

/**
 * Per-directory cursor held on the FileTreeIterator stack.
 */
abstract class DirectoryState(
    /**
     * The file or directory this state starts from.
     */
    val root: File
) {
    /**
     * Returns next [File] or null if no more files under [root].
     */
    abstract fun nextFile(): File?
}
