package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One list field of a service. choices is the raw JSON list: {value,label[,parent]} maps, or for
 * school/building/u_supported_school a list holding one list of maps.
 */
@Keep
data class Field(
    @Expose @SerializedName("fieldName") val fieldName: String?,
    @Expose @SerializedName("choices") val choices: List<*>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readArrayList(Field::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldName)
        parcel.writeList(choices)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field = Field(parcel)

        override fun newArray(size: Int): Array<Field?> = arrayOfNulls(size)
    }
}
