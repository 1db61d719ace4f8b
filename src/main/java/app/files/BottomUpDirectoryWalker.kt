package app.files

import java.io.File

/**
 * Yields every child of root, then root itself last; subdirectories returned here are expanded by
 * the iterator before root comes out.
 */
class BottomUpDirectoryWalker(val walker: FileTreeIterator, rootDir: File) : DirectoryState(rootDir) {
    /**
     * Indicates that [root] directory is visited, and the last item in the enumeration if traversing bottom-up.
     */
    var rootVisited = false

    /**
     * An array of directory children [File] objects, or null if it is not listed yet.
     */
    var children: Array<File>? = null

    /**
     * Number of visited children elements in the [children] array.
     */
    var index = 0

    /**
     * Indicates that a directory listing happened and was unsuccessful (returned `null`).
     */
    var listingFailed = false

    override fun nextFile(): File? {
        // listingFailed stops a null listing from being retried; root is still returned once.
        if (!listingFailed && children == null) {
            children = root.listFiles()
            if (children == null) {
                listingFailed = true
            }
        }

        if (children?.let { index < it.size } == true) {
            return children?.get(index++)
        } else if (!rootVisited) {
            rootVisited = true
            return root
        }
        return null
    }
}
