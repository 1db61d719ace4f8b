/*
 * Gson target for a work-notes reply body; the JSON key result fills items, not a property named
 * result.
 */
package sa.gov.dalvorix.unifiedsupport.model.timeline

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result(
    @SerializedName("code") @Expose val code: Int,
    @SerializedName("result") @Expose val items: List<TimelineItem>
)
