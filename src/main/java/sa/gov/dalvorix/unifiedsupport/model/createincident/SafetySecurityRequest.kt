/*
 * Request body for filing a safety or security incident, written by Gson under the snake_case and
 * "u_" keys given in each @SerializedName. Required values are constructor vals, while school
 * building, fourth security level, fatalities, action taken, future safeguards, cause of death and
 * accident location are nullable vars that default to null and can be set after construction.
 */
package sa.gov.dalvorix.unifiedsupport.model.createincident

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sa.gov.dalvorix.unifiedsupport.model.AttachmentRequest

@Keep
data class SafetySecurityRequest(
	@SerializedName("school_building") @Expose var schoolBuilding: String? = null,
	@SerializedName("x_ref") @Expose val xRef: String,
	@SerializedName("contact_type") @Expose val contactType: String,
	@SerializedName("category") @Expose val category: String,
	@SerializedName("subcategory") @Expose val subcategory: String,
	@SerializedName("u_additional_subcategory") @Expose val additionalSubcategory: String,
	@SerializedName("u_level_4") @Expose val level4: String,
	@SerializedName("additional") @Expose val additional: String,
	@SerializedName("u_security_3") @Expose val security3: String,
	@SerializedName("u_security_4") @Expose var security4: String? = null,
	@SerializedName("u_security_2") @Expose val security2: String,
	@SerializedName("description") @Expose val description: String,
	@SerializedName("building") @Expose val building: String,
	@SerializedName("u_security_1") @Expose val uSecurity1: String,
	@SerializedName("number_of_fatalities") @Expose var numberOfFatalities: String? = null,
	@SerializedName("u_action_taken") @Expose var actionTaken: String? = null,
	@SerializedName("u_future_safeguards") @Expose var futureSafeguards: String? = null,
	@SerializedName("cause_of_death") @Expose var causeOfDeath: String? = null,
	@SerializedName("location_of_the_accident") @Expose
	var locationOfTheAccident: String? = null,
	@SerializedName("attachments") @Expose val attachments: List<AttachmentRequest>) {
}
