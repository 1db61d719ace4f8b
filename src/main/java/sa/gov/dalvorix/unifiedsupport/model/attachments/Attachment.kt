/*
 * Describes one attachment entry as Gson maps it from JSON, with each property bound to its
 * snake_case key by @SerializedName. Every value is a String, including sizes, image dimensions,
 * counts and timestamps, so callers must parse numbers themselves, such as "2048" from size_bytes
 * into 2048. Only downloadUrl and downloadLink are nullable, and both default to null.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachments

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class Attachment(
    @SerializedName("size_bytes")
    @Expose
    val sizeBytes: String,
    @SerializedName("file_name")
    @Expose
    val fileName: String,
    @SerializedName("sys_mod_count")
    @Expose
    val sysModCount: String,
    @SerializedName("average_image_color")
    @Expose
    val averageImageColor: String,
    @SerializedName("image_width")
    @Expose
    val imageWidth: String,
    @SerializedName("sys_updated_on")
    @Expose
    val sysUpdatedOn: String,
    @SerializedName("sys_tags")
    @Expose
    val sysTags: String,
    @SerializedName("table_name")
    @Expose
    val tableName: String,
    @SerializedName("sys_id")
    @Expose
    val sysId: String,
    @SerializedName("image_height")
    @Expose
    val imageHeight: String,
    @SerializedName("sys_updated_by")
    @Expose
    val sysUpdatedBy: String,
    @SerializedName("download_url")
    @Expose
    val downloadUrl: String? = null,
    @SerializedName("download_link")
    @Expose
    val downloadLink: String? = null,
    @SerializedName("content_type")
    @Expose
    val contentType: String,
    @SerializedName("sys_created_on")
    @Expose
    val sysCreatedOn: String,
    @SerializedName("size_compressed")
    @Expose
    val sizeCompressed: String,
    @SerializedName("compressed")
    @Expose
    val compressed: String,
    @SerializedName("state")
    @Expose
    val state: String,
    @SerializedName("table_sys_id")
    @Expose
    val tableSysId: String,
    @SerializedName("chunk_size_bytes")
    @Expose
    val chunkSizeBytes: String,
    @SerializedName("sys_created_by")
    @Expose
    val sysCreatedBy: String,
    @SerializedName("type")
    @Expose
    val type: String
)
