package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A building choice of the "building" field. */
@Keep
data class Building(
    @Expose @SerializedName("u_building") val buildingCode: String?,
    @Expose @SerializedName("u_building_name") val buildingName: String?
)
