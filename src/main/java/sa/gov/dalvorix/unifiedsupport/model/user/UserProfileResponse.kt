/*
 * Gson wrapper whose one field is read from the JSON key result.
 */
package sa.gov.dalvorix.unifiedsupport.model.user

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UserProfileResponse(
    @Expose
    @SerializedName("result")
    val result: ResultData
)
