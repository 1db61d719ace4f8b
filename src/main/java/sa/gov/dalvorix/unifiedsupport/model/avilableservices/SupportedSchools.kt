/*
 * Pairs a school number with its name, filled by Gson from u_school_no and u_school_name, and
 * carries the pair between Android components as a Parcelable.
 */
package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SupportedSchools(
    @Expose @SerializedName("u_school_no") val schoolId: String,
    @Expose  @SerializedName("u_school_name") val schoolName: String
): Parcelable {
    /**
     * Reads the id and then the name, the same order writeToParcel writes them. A null string read
     * back becomes an empty string, so neither field is null after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schoolId)
        parcel.writeString(schoolName)
    }

    companion object CREATOR : Parcelable.Creator<SupportedSchools> {
        override fun createFromParcel(parcel: Parcel): SupportedSchools {
            return SupportedSchools(parcel)
        }

        override fun newArray(size: Int): Array<SupportedSchools?> {
            return arrayOfNulls(size)
        }
    }
}
