/*
 * Gson model of one incident record nested in Result, mapping capitalized JSON keys such as
 * "Short_Description" onto camel-case properties.
 */
package sa.gov.dalvorix.unifiedsupport.model.modifyincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Response(
	@Expose
	@SerializedName("Number")
	val number: String,
	@Expose
	@SerializedName("Short_Description")
	val shortDescription: String,
	@Expose
	@SerializedName("State")
	val state: String,
	@Expose
	@SerializedName("State_Id")
	val stateId: String
)
