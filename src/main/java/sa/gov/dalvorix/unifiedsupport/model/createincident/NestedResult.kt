/*
 * Innermost status block of the reply, reached through Result.nestedResult from a second "result"
 * key inside the outer one.
 */
package sa.gov.dalvorix.unifiedsupport.model.createincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class NestedResult(
	@Expose
	@SerializedName("code") val code: Int,

	@Expose
	@SerializedName("status") val status: String,

	@Expose
	@SerializedName("message") val message: String,

	@Expose
	@SerializedName("number") val number: String
) {

}
