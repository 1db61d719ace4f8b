/*
 * Rebuilds TicketItem objects from a Parcel by passing it to TicketItem's Parcel constructor, and
 * makes null-filled arrays on request.
 */
package app.ticket

import android.os.Parcel
import android.os.Parcelable
import sa.gov.dalvorix.unifiedsupport.model.TicketItem

class TicketItemCreator : Parcelable.Creator<TicketItem> {
    override fun createFromParcel(source: Parcel): TicketItem {
       return TicketItem(source)
    }

    override fun newArray(size: Int): Array<TicketItem?> {
       return arrayOfNulls(size)
    }
}
