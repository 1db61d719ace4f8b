/*
 * Gson model of an incident reply: status, code, message and IncidentEntity records.
 */
package sa.gov.dalvorix.unifiedsupport.model.incident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so keys missing from the JSON stay null or empty.
 */
@Keep
data class IncidentResult(
	@Expose
	@SerializedName("status")
	var status: String? = null,

	@Expose
	@SerializedName("code")
	var code: Int? = null,

	@Expose
	@SerializedName("message")
	var message: String? = null,

	@Expose
	@SerializedName("response")
	var response: ArrayList<IncidentEntity> = arrayListOf()
)
