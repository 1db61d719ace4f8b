package sa.gov.dalvorix.unifiedsupport.model.rating

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Payload of the rating reply; code 200 means the rating was stored.
 */
@Keep data class RateResult(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String?,
)
