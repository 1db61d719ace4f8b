/*
 * Gson data holder for a user's identity and contact fields, each read from the JSON key named in
 * its SerializedName. Every parameter has a default, so Kotlin generates a no-argument
 * constructor, and Gson then leaves any key missing from the JSON as an empty string.
 */
package sa.gov.dalvorix.unifiedsupport.model.user

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, which Gson reads
 * by reflection.
 */
@Keep
data class UserProfile(
    @Expose
    @SerializedName("FullNameArabic")
    var fullNameArabic: String = "",
    @Expose
    @SerializedName("sub")
    var sub: String = "",
    @Expose
    @SerializedName("Email")
    var email: String = "",
    @Expose
    @SerializedName("FullNameEnglish")
    var fullNameEnglish: String = "",
    @Expose
    @SerializedName("NationalIdType")
    var nationalIdType: String = "",
    @Expose
    @SerializedName("Username")
    var username: String = "",
    @Expose
    @SerializedName("NationalID")
    var nationalID: String = "",
    @Expose
    @SerializedName("DateOfBirthHizri")
    var dateOfBirthHizri: String = "",
    @Expose
    @SerializedName("Gender")
    var gender: String = "",
    @Expose
    @SerializedName("Mobile")
    var mobile: String = "",
    @Expose
    @SerializedName("DateOfBirthGregorian")
    var dateOfBirthGregorian: String = ""
)
