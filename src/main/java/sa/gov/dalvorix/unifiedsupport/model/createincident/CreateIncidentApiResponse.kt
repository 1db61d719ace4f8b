/*
 * Gson model for the reply to an incident-creation call, whose top-level "result" object maps into
 * Result.
 */
package sa.gov.dalvorix.unifiedsupport.model.createincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CreateIncidentApiResponse(
	@Expose
	@SerializedName("result") val result: Result
) {

}
