package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A school choice of the security form's "school" field. */
@Keep
data class SchoolEntity(
    @Expose @SerializedName("u_school_no") val schoolNumber: String?,
    @Expose @SerializedName("u_school_name") val schoolName: String?
)
