/*
 * Middle layer of the incident-creation reply: tracking identifiers, status and processing time,
 * plus its own "result" key, which nests NestedResult.
 */
package sa.gov.dalvorix.unifiedsupport.model.createincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
	@Expose
	@SerializedName("Status") val status: String,

	@Expose
	@SerializedName("providerTID") val providerTID: String,

	@Expose
	@SerializedName("X-Ref") val xRef: String,

	@Expose
	@SerializedName("RequesterID") val requesterID: String,

	@Expose
	@SerializedName("supportID") val supportID: String,

	@Expose
	@SerializedName("ProcessingDateTime") val processingDateTime: String,

	@Expose
	@SerializedName("result") val nestedResult: NestedResult
) {

}
