/*
 * Holds the body of a support request as a Kotlin data class that Gson turns into JSON, with each
 * property written under the key named in its SerializedName annotation rather than under its
 * Kotlin name. The first twelve properties must be given when the object is built. Attachments may
 * be null. The remaining properties default to null and are var, so callers can fill in school,
 * student, parent and invoice details after construction. With Gson's default settings, properties
 * left null are left out of the JSON entirely.
 */
package sa.gov.dalvorix.unifiedsupport.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these properties, which Gson finds by
 * reflection. Expose matters only if the Gson instance is built to exclude fields without it.
 */
@Keep
data class RequestBuilder (
    @SerializedName("building"                  ) @Expose val building                  : String,
    @SerializedName("category"                  ) @Expose val category                  : String,
    @SerializedName("subcategory"               ) @Expose val subcategory               : String,
    @SerializedName("u_additional_subcategory"  ) @Expose val uAdditionalSubcategory    : String,
    @SerializedName("u_level_4"                 ) @Expose val uLevel4                   : String,
    @SerializedName("u_subcategory"             ) @Expose val u_subcategory             : String,
    @SerializedName("u_area"                    ) @Expose val u_area                    : String,
    @SerializedName("description"               ) @Expose val description               : String,
    @SerializedName("x_ref"                 ) @Expose val  xRef             :String,
    @SerializedName("attachments"               ) @Expose val attachments                : List<AttachmentRequest>?,
    @SerializedName("contact_type"              ) @Expose val contactType               : String ,
    @SerializedName("employee_number"           ) @Expose val employeeNumber            :String,
    @SerializedName("region") @Expose var selectedSchoolRegions: String? = null,
    @SerializedName("educational_region") @Expose var selectedEducationalRegion: String? = null,
    @SerializedName("educational_stage") @Expose var selectedEducationalStage: String? = null,
    @SerializedName("disability_status") @Expose var selectedDisabilityStatus: String? = null,
    @SerializedName("parent_id_number") @Expose var parentIdNumber: String? = null,
    @SerializedName("student_id_number") @Expose var studentIdNumber: String? = null,
    @SerializedName("student_name") @Expose var studentName: String? = null,
    @SerializedName("school_name") @Expose var schoolName: String? = null,
    @SerializedName("invoice_number") @Expose var invoiceNumber: String? = null,
    @SerializedName("mobile_number") @Expose var mobileNumber: String? = null,
    @SerializedName("school_building") @Expose var schoolBuilding: String? = null,
    @SerializedName("short_description") @Expose var shortDescription: String? = null,
    @SerializedName("school_number") @Expose var schoolId: String? = null,
)
