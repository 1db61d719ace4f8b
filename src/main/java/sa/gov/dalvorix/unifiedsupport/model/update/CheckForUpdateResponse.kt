/*
 * Wraps the update-check JSON reply, whose "result" object carries the force flag.
 */
package sa.gov.dalvorix.unifiedsupport.model.update

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class CheckForUpdateResponse (@Expose @SerializedName(value = "result") val result: Result)
