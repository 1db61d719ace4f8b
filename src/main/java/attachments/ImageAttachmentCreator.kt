/*
 * Rebuilds an ImageAttachment from a Parcel by reading its fields in the order that writeToParcel
 * wrote them.
 */
package attachments

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ImageAttachmentCreator : Parcelable.Creator<ImageAttachment> {
  
  override fun createFromParcel(parcel: Parcel): ImageAttachment {
    val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader) ?: Uri.EMPTY
    // Arguments are read left to right. A missing string becomes empty, except type, which
    // defaults to "image".
    return ImageAttachment(uri, parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "image", parcel.readString() ?: "", parcel.readString() ?: "")
  }
  
  override fun newArray(size: Int): Array<ImageAttachment?> {
    return arrayOfNulls<ImageAttachment>(size)
  }
  
}
