/*
 * Outer Gson wrapper for a work-notes reply, holding the parsed result object.
 */
package sa.gov.dalvorix.unifiedsupport.model.timeline

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class WorkNotesResponse(
    @SerializedName("result") @Expose val result: Result
)
