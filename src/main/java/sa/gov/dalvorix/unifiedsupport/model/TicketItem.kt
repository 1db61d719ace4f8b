/*
 * Holds one support ticket as six nullable strings that Gson fills from the named JSON keys and
 * that Android can pass between components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package sa.gov.dalvorix.unifiedsupport.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.ticket.TicketItemCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class TicketItem(
    @Expose @SerializedName("ticketId") var ticketId: String? = null,
    @Expose @SerializedName("ticketSubject") var ticketSubject: String? = null,
    @Expose @SerializedName("StatusId") var statusId: String? = null,
    @Expose @SerializedName("statusName") var statusName: String? = null,
    @Expose @SerializedName("createDate") var createDate: String? = null,
    @Expose @SerializedName("ticketBody") var ticketBody: String? = null
) : Parcelable {

    // Secondary constructor for Parcel deserialization
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ticketId)
        parcel.writeString(ticketSubject)
        parcel.writeString(statusId)
        parcel.writeString(statusName)
        parcel.writeString(createDate)
        parcel.writeString(ticketBody)
    }

    companion object {
        @JvmField
        val CREATOR = TicketItemCreator()
    }
}
