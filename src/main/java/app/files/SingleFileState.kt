package app.files

import java.io.File

/**
 * State for a root that is a plain file: returns it once, then null.
 */
class SingleFileState(rootFile: File) : DirectoryState(rootFile) {
    var visited = false

    override fun nextFile(): File? {
        if (visited) return null
        visited = true
        return root
    }
}
