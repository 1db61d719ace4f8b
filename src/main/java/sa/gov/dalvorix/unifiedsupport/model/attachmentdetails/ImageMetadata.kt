/*
 * Holds one attachment's metadata record as Gson reads it from JSON, with each snake_case key
 * mapped onto a camelCase property. Every value is kept as a String, including sizes, image
 * dimensions and timestamps, so callers that need numbers must parse them.
 */
package sa.gov.dalvorix.unifiedsupport.model.attachmentdetails

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ImageMetadata(
    @Expose
    @SerializedName("size_bytes")
    val sizeBytes: String,
    @Expose
    @SerializedName("file_name")
    val fileName: String,
    @Expose
    @SerializedName("sys_mod_count")
    val sysModCount: String,
    @Expose
    @SerializedName("average_image_color")
    val averageImageColor: String,
    @Expose
    @SerializedName("image_width")
    val imageWidth: String,
    @Expose
    @SerializedName("sys_updated_on")
    val sysUpdatedOn: String,
    @Expose
    @SerializedName("sys_tags")
    val sysTags: String,
    @Expose
    @SerializedName("table_name")
    val tableName: String,
    @Expose
    @SerializedName("sys_id")
    val sysId: String,
    @Expose
    @SerializedName("image_height")
    val imageHeight: String,
    @Expose
    @SerializedName("sys_updated_by")
    val sysUpdatedBy: String,
    @Expose
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    @Expose
    @SerializedName("download_link")
    val downloadLink: String? = null,
    @Expose
    @SerializedName("content_type")
    val contentType: String,
    @Expose
    @SerializedName("sys_created_on")
    val sysCreatedOn: String,
    @Expose
    @SerializedName("size_compressed")
    val sizeCompressed: String,
    @Expose
    @SerializedName("compressed")
    val compressed: String,
    @Expose
    @SerializedName("state")
    val state: String,
    @Expose
    @SerializedName("table_sys_id")
    val tableSysId: String,
    @Expose
    @SerializedName("chunk_size_bytes")
    val chunkSizeBytes: String,
    @Expose
    @SerializedName("hash")
    val hash: String,
    @Expose
    @SerializedName("sys_created_by")
    val sysCreatedBy: String
)
