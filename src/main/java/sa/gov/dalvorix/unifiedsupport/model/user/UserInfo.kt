/*
 * Holds one user's profile, read from JSON keys such as "User_Id" and "Arabic_Name", and picks the
 * name to show for a given language.
 */
package sa.gov.dalvorix.unifiedsupport.model.user

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class UserInfo(
    @Expose @SerializedName("User_Id") val userId : String,
    @Expose @SerializedName("First_Name") val firstName : String,
    @Expose @SerializedName("Last_Name") val lastName : String,
    @Expose @SerializedName("English_Name") val englishName : String,
    @Expose @SerializedName("Arabic_Name") val arabicName : String,
    @Expose @SerializedName("Employee_Number") val employeeNumber : String,
    @Expose @SerializedName("Title") val title : String?,
    @Expose @SerializedName("Email") val email : String,
    @Expose @SerializedName("Business_Phone") val businessPhone : String?,
    @Expose @SerializedName("Mobile_Phone") val mobilePhone : String?,
    @Expose @SerializedName("Company") val company : String?,
    @Expose @SerializedName("School_User") val schoolUser : Boolean,
    @Expose @SerializedName("School_Name") val schoolName : String,
    @Expose @SerializedName("School_Number") val schoolNumber : String,
    @Expose @SerializedName("Terms_Acceptance") val termsAcceptance : String,
    @Expose @SerializedName("Elegibility") val eligibility : String
) {
    /**
     * Checks candidates in order and returns the first that applies: Arabic name, trimmed English
     * name, first name, then user ID; e.g. languageCode "AR" with an empty arabicName falls to the
     * English name.
     */
    fun getDisplayName(languageCode: String) = when {
        // The language check ignores case, so "AR" and "Ar" also match; the Arabic name is
        // returned untrimmed.
        languageCode.lowercase() == "ar" && arabicName.isNotEmpty() -> arabicName
        // A name of spaces alone counts as empty; e.g. "  Sam " returns "Sam".
        englishName.isNotBlank() -> englishName.trim()
        // Reached only when the English name is blank; if the first name is also empty, the user
        // ID is returned as is.
        firstName.isNotEmpty() -> firstName
        else -> userId
    }
}
