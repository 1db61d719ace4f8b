/*
 * Outer Gson wrapper for a terms reply; its only JSON key is result.
 */
package sa.gov.dalvorix.unifiedsupport.model.terms

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class TermsResponse(
    @SerializedName("result") @Expose val result: Result
)
