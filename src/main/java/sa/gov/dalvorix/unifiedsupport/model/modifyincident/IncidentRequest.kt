/*
 * Request body carrying comments text, which Gson writes under the "comments" key.
 */
package sa.gov.dalvorix.unifiedsupport.model.modifyincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class IncidentRequest(
	@Expose
	@SerializedName("comments")
	val comments: String
)
