/*
 * One attachment of an incident update: a file name and its content string, serialized as
 * "file_name" and "file_content".
 */
package sa.gov.dalvorix.unifiedsupport.model.updateincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateIncidentAttachment(
        @Expose @SerializedName("file_name") val fileName: String,
        @Expose @SerializedName("file_content") val fileContent: String
)
