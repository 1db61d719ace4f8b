package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One choice of a list field; parent links an educational region to its region. */
@Keep
data class Choice(
    @Expose @SerializedName("value") val value: String?,
    @Expose @SerializedName("label") val label: String?,
    @Expose @SerializedName("parent") val parent: String? = null
)
