/*
 * Gson model pairing status, code and message with one Response record; unlike IncidentResult, no
 * field has a default.
 */
package sa.gov.dalvorix.unifiedsupport.model.modifyincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
	@Expose
	@SerializedName("status")
	val status: String,
	@Expose
	@SerializedName("code")
	val code: Int,
	@Expose
	@SerializedName("message")
	val message: String,
	@Expose
	@SerializedName("response")
	val response: Response
)
