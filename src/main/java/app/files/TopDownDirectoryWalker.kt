package app.files

import java.io.File

/**
 * Returns root first, then lists its children lazily on the next call and yields them in listing
 * order.
 */
class TopDownDirectoryWalker(val walker: FileTreeIterator, rootDir: File) : DirectoryState(root = rootDir) {
    /**
     * Indicates that [root] directory is visited, it is the first item in the enumeration.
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

    override fun nextFile(): File? {
        if (!rootVisited) {
            rootVisited = true
            return root
        } else if (children?.let { index >= it.size } != false) {
            if (children == null) {
                children = root.listFiles()
                children?.let {
                    if (it.isNotEmpty()) {
                        return it[index++]
                    }
                } ?: run {
                    // A null listing ends this directory; an empty listing also ends it, through
                    // the null return below.
                    return null
                }
            }
            return null
        } else {
            return children?.get(index++)
        }
    }
}
