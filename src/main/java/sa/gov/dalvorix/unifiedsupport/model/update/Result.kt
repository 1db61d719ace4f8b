/*
 * Holds the "isForced" flag read from the update-check reply's "result" object.
 */
package sa.gov.dalvorix.unifiedsupport.model.update

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Result (@Expose @SerializedName(value = "isForced") val isForced: Boolean)
