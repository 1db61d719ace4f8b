/*
 * Models the available-services reply as Gson reads it: a result envelope with status, code,
 * message and the list of services.
 */
package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Body of GET available-services. */
@Keep
data class AvailableServiceResponse(
    @Expose @SerializedName("result") val result: AvailableServiceResult
)

/**
 * A code missing from the JSON reads as 0; missing strings or services stay null.
 */
@Keep
data class AvailableServiceResult(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String?,
    @Expose @SerializedName("services") val services: List<ServicesItem>?
)
