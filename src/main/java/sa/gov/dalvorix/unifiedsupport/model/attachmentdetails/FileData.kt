package sa.gov.dalvorix.unifiedsupport.model.attachmentdetails

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The details of attachment
 */
@Keep
data class FileData(
    @Expose @SerializedName("file_name") val fileName: String,
    @Expose @SerializedName("download_url") val downloadUrl: String? = null,
    @Expose @SerializedName("download_link") val downloadLink: String? = null,
    @Expose @SerializedName("expiry") val expiry: String? = null
)
