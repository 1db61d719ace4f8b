/*
 * Wraps the JSON "result" object as ResultData, left null when the response omits it.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachmentdetails

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentDataResponse (
    @Expose @SerializedName("result") val result: ResultData?
)
