/*
 * Holds one timeline entry from a work-notes reply, which Gson maps field by field from snake_case
 * JSON keys.
 */
package sa.gov.dalvorix.unifiedsupport.model.timeline

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only type, sysId and sysCreatedOn are declared non-null; the other fields, including the
 * attachments list, are nullable and need null checks when read.
 */
@Keep
data class TimelineItem(
    @SerializedName("type") @Expose val type: String,
    @SerializedName("sys_id") @Expose val sysId: String,
    @SerializedName("sys_created_on") @Expose val sysCreatedOn: String,
    @SerializedName("sys_created_by") @Expose val sysCreatedBy: String?,
    @SerializedName("value") @Expose val value: String?,
    @SerializedName("element") @Expose val element: String?,
    @SerializedName("subject") @Expose val subject: String?,
    @SerializedName("recipients") @Expose val recipients: String?,
    @SerializedName("file_name") @Expose val fileName: String?,
    @SerializedName("attachments") @Expose val attachments: List<String>?,
)
