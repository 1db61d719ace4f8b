/*
 * Models a response envelope of a nullable Status, a Code string and the FileData list found under
 * the Response key.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachmentdetails

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ResultData(
    @Expose
    @SerializedName("Status")
    val status: String?,
    @Expose
    @SerializedName("Code")
    val code: String,
    @Expose
    @SerializedName("Response")
    val response: List<FileData>
)
