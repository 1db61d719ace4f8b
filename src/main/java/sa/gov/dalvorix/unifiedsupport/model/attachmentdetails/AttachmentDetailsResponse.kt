/*
 * Wraps the JSON "result" object of an attachment details response as an ImageMetadata value.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachmentdetails

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class AttachmentDetailsResponse (
    @Expose @SerializedName("result") val result: ImageMetadata
)
