package app.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import java.io.FileNotFoundException

/**
 * The whole content behind [uri] as Base64 (the form attachments are uploaded in). Throws
 * FileNotFoundException when the provider cannot open it.
 */
fun Context.readFileContent(uri: Uri): String {
    val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
        ?: throw FileNotFoundException("Unable to open URI: $uri")
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * (display name, extension, type) of the content behind [uri]. The name falls back to the last
 * path segment; the type is the MIME subtype ("pdf", "jpeg"), else the extension.
 */
fun Context.getFileInfo(uri: Uri): Triple<String, String, String> {
    val name = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (nameIndex != -1 && cursor.moveToFirst()) cursor.getString(nameIndex) else null
    } ?: uri.lastPathSegment ?: "Unknown"
    val extension = name.substringAfterLast('.', "").lowercase()
    val type = contentResolver.getType(uri)?.substringAfter('/')?.lowercase() ?: extension
    return Triple(name, extension, type)
}
