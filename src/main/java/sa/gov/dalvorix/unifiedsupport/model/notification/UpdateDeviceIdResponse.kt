/*
 * Wraps the JSON key result so Gson can map it to a Result.
 */
package sa.gov.dalvorix.unifiedsupport.model.notification

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateDeviceIdResponse(@Expose @SerializedName("result") val result: Result)
