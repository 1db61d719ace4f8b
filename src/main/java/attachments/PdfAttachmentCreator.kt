/*
 * Rebuilds a PdfAttachment from a Parcel by reading its fields in the order that writeToParcel
 * wrote them.
 */
package attachments

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class PdfAttachmentCreator : Parcelable.Creator<PdfAttachment> {
  
  override fun createFromParcel(parcel: Parcel): PdfAttachment {
    val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader) ?: Uri.EMPTY
    // Arguments are read left to right. A missing string becomes empty, except type, which
    // defaults to "pdf".
    return PdfAttachment(uri, parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "pdf", parcel.readString() ?: "", parcel.readString() ?: "")
  }
  
  override fun newArray(size: Int): Array<PdfAttachment?> {
    return arrayOfNulls<PdfAttachment>(size)
  }
  
}
