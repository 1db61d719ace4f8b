/*
 * Outer Gson model whose single "result" key holds an IncidentResult.
 */
package sa.gov.dalvorix.unifiedsupport.model.incident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class IncidentResponseWrapper(
	@Expose
	@SerializedName("result")
	val result: IncidentResult
)
