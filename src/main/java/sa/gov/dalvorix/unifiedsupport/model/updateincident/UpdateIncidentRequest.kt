/*
 * Request body for an incident update: comment text plus a list of attachments, each serialized as
 * its own JSON object.
 */
package sa.gov.dalvorix.unifiedsupport.model.updateincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateIncidentRequest(
        @Expose @SerializedName("comments") val comments: String,
        @Expose @SerializedName("attachments") val attachments: List<UpdateIncidentAttachment>
)
