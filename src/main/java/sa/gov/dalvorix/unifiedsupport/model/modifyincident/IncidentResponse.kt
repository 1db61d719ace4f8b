/*
 * Outer Gson model whose "result" key holds a Result with status and a nested Response.
 */
package sa.gov.dalvorix.unifiedsupport.model.modifyincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class IncidentResponse(
	@Expose
	@SerializedName("result")
	val result: Result
)
