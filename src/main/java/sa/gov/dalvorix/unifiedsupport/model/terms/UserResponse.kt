/*
 * Holds one user record from a terms reply, mapping capitalised JSON keys such as User_Id and
 * English_Name onto camel-case properties.
 */
package sa.gov.dalvorix.unifiedsupport.model.terms

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UserResponse(
    @SerializedName("User_Id") @Expose val userId: String,
    @SerializedName("First_Name") @Expose val firstName: String,
    @SerializedName("Last_Name") @Expose val lastName: String,
    @SerializedName("English_Name") @Expose val englishName: String,
    @SerializedName("Arabic_Name") @Expose val arabicName: String,
    @SerializedName("Employee_Number") @Expose val employeeNumber: String,
    @SerializedName("Name") @Expose val name: String,
    @SerializedName("Description") @Expose val description: String,
    @SerializedName("Value") @Expose val value: String,
)
