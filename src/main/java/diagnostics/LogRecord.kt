package diagnostics

import java.text.MessageFormat
import java.util.ListResourceBundle
import java.util.ResourceBundle

/** Hands out a cursor (a position in the source) for each new record. */
fun interface CursorSource {
    fun newCursor(): Cursor
}

/** A position in a source: line and column, 1-based. */
data class Cursor(val line: Int, val column: Int)

/** One reported message, with where it was raised (-1 when unknown). */
data class LogRecord(val line: Int, val column: Int, val message: String, val tag: String?, val args: Array<Any?>?) {
    companion object {
        /** Message patterns by tag; a tag without one is formatted as it stands. */
        @JvmField val resources: ResourceBundle = object : ListResourceBundle() {
            override fun getContents(): Array<Array<Any>> = emptyArray()
        }

        @JvmStatic fun fromCursor(cursor: Cursor, message: String) = LogRecord(cursor.line, cursor.column, message, null, null)

        @JvmStatic fun formatted(tag: String, args: Array<Any?>, source: CursorSource?): LogRecord {
            val pattern = if (resources.containsKey(tag)) resources.getString(tag) else tag
            val cursor = source?.newCursor()
            return LogRecord(cursor?.line ?: -1, cursor?.column ?: -1, MessageFormat.format(pattern, *args), tag, args)
        }
    }
}
