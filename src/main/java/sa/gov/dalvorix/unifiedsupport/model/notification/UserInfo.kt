/*
 * Maps one user record from capitalized JSON keys such as User_Id and OSType onto camel-case
 * properties.
 */
package sa.gov.dalvorix.unifiedsupport.model.notification

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * lastName is the only property declared nullable, so callers must handle its absence.
 */
@Keep
data class UserInfo(
    @Expose @SerializedName("User_Id") val userId: String,
    @Expose @SerializedName("First_Name") val firstName: String,
    @Expose @SerializedName("Last_Name") val lastName: String?,
    @Expose @SerializedName("Employee_Number") val employeeNumber: String,
    @Expose @SerializedName("Value") val value: String,
    @Expose @SerializedName("OSType") val osType: String
)
