/*
 * A PDF attachment that can be sent through an Android Parcel and compared by value. writeToParcel
 * and PdfAttachmentCreator must handle the six fields in one order: uri, fileName, extension,
 * type, base64Data, apiUrl. equals, hashCode and toString all cover the same six fields.
 */
package attachments

import android.net.Uri
import android.os.Parcel

class PdfAttachment(override val uri: Uri, override val fileName: String, val extension: String, val type: String, override val base64Data: String, val apiUrl: String) : TicketAttachment() {
  
  override fun describeContents(): Int {
    return 0
  }
  
  /**
   * Changing the order or number of writes here needs the same change in
   * PdfAttachmentCreator.createFromParcel, or the fields read back shifted into the wrong
   * properties.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeParcelable(uri, flags)
    out.writeString(fileName)
    out.writeString(extension)
    out.writeString(type)
    out.writeString(base64Data)
    out.writeString(apiUrl)
    
  }
  
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      
      return true
    }
    if (other !is PdfAttachment) {
      
      return false
    }
    if (uri != other.uri) {
      
      return false
    }
    if (fileName != other.fileName) {
      
      return false
    }
    if (extension != other.extension) {
      
      return false
    }
    if (type != other.type) {
      
      return false
    }
    if (base64Data != other.base64Data) {
      
      return false
    }
    if (apiUrl != other.apiUrl) {
      
      return false
    }
    return true
    
  }
  
  override fun hashCode(): Int {
    // Each field is folded in with a factor of 31, in the same order that equals checks them, so
    // equal attachments give equal hashes.
    var result = uri.hashCode()
    result = result * 31 + fileName.hashCode()
    result = result * 31 + extension.hashCode()
    result = result * 31 + type.hashCode()
    result = result * 31 + base64Data.hashCode()
    return result * 31 + apiUrl.hashCode()
    
  }
  
  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("PdfAttachment(uri=")
    sb.append(uri)
    sb.append(", fileName=")
    sb.append(fileName)
    sb.append(", extension=")
    sb.append(extension)
    sb.append(", type=")
    sb.append(type)
    sb.append(", base64Data=")
    // The whole encoded data is printed, so this string grows with the size of the file.
    sb.append(base64Data)
    sb.append(", ApiUrl=")
    sb.append(apiUrl)
    sb.append(')')
    return sb.toString()
    
  }
  
  companion object {
    @JvmField
    val CREATOR = PdfAttachmentCreator()
  }
}
