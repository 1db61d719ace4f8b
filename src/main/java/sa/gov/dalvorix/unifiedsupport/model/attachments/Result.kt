/*
 * Inner payload read from the capitalized Status, Code and Response keys. Gson decodes each
 * element of the Response array into one Attachment in the list.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachments

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @SerializedName("Status")
    @Expose
    val status: String,
    @SerializedName("Code")
    @Expose
    val code: String,
    @SerializedName("Response")
    @Expose
    val response: List<Attachment>
)
