/*
 * Maps the user lookup reply: status, numeric code and message fields, plus a "response" array
 * parsed into UserInfo entries.
 */
package sa.gov.dalvorix.unifiedsupport.model.user

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ResultData(
	@Expose @SerializedName("status") val status : String,
	@Expose @SerializedName("code") val code : Int,
	@Expose @SerializedName("message") val message : String,
	@Expose @SerializedName("response") val response : List<UserInfo>
)
