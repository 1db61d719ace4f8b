/*
 * Holds a zipped file's content and name, which Gson serializes under snake_case keys; @Keep keeps
 * the class from being stripped.
 */
package sa.gov.dalvorix.unifiedsupport.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentRequest(
    @Expose
    @SerializedName("zipped_file_content")
    val zippedFileContent: String,

    @Expose
    @SerializedName("zipped_file_name")
    val zippedFileName: String
)
