/*
 * Outer envelope whose single result key wraps a Result holding the status, code and attachment
 * list.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachments

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentsResponse(
    @SerializedName("result")
    @Expose
    val result: Result
)
