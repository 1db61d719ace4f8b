/*
 * Wraps the JSON key result of a rating reply in a RateResult.
 */
package sa.gov.dalvorix.unifiedsupport.model.rating

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep data class RateResponse(
    @Expose @SerializedName("result") val result: RateResult,
)
