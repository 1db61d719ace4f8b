/*
 * Holds one incident record that Gson fills from JSON keys through the @SerializedName names, and
 * lets that record travel between Android components as a Parcelable. Every field is a nullable
 * String except ratingStatus, which is a nullable Boolean. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in exactly the same order, and ratingStatus is
 * stored as a presence flag followed by its value. mobileStateId is not stored: it is worked out
 * from stateId each time it is read.
 */
package sa.gov.dalvorix.unifiedsupport.model.incident

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class IncidentEntity(
		@Expose @SerializedName("Number") var number: String? = null,
		@Expose @SerializedName("Source") var source: String? = null,
		@Expose @SerializedName("Category") var category: String? = null,
		@Expose @SerializedName("Subcategory") var subCategory: String? = null,
		@Expose @SerializedName("Short_Description") var shortDescription: String? = null,
		@Expose @SerializedName("Description") var description: String? = null,
		@Expose @SerializedName("Building") var building: String? = null,
		@Expose @SerializedName("Tbc_Building_number") var tbcBuildingNumber: String? = null,
		@Expose @SerializedName("TBC_School_Number") var tbcSchoolNumber: String? = null,
		@Expose @SerializedName("School_Name") var schoolName: String? = null,
		@Expose @SerializedName("Additional_category_for_Safety_and_Security") var additionalCategoryForSafetyAndSecurity: String? = null,
		@Expose @SerializedName("Severity_of_the_injuries") var severityOfTheInjuries: String? = null,
		@Expose @SerializedName("Number_of_injured_people") var numberOfInjuredPeople: String? = null,
		@Expose @SerializedName("Are_there_any_fatalities") var areThereAnyFatalities: String? = null,
		@Expose @SerializedName("Number_of_fatalities") var numberOfFatalities: String? = null,
		@Expose @SerializedName("Time_of_the_incident") var timeOfTheIncident: String? = null,
		@Expose @SerializedName("Contact_Type") var contactType: String? = null,
		@Expose @SerializedName("State") var state: String? = null,
		@Expose @SerializedName("State_Id") var stateId: String? = null,
		@Expose @SerializedName("Priority") var priority: String? = null,
		@Expose @SerializedName("CategoryCode") var categoryCode: String? = null,
		@Expose @SerializedName("Repeated_Case") var repeatedCase: String? = null,
		@Expose @SerializedName("ID") var id: String? = null,
		@Expose @SerializedName("Customer_Email") var customerEmail: String? = null,
		@Expose @SerializedName("photoURL") var photoURL: String? = null,
		@Expose @SerializedName("Customer_Name") var customerName: String? = null,
		@Expose @SerializedName("Mobile") var mobile: String? = null,
		@Expose @SerializedName("Login_ID") var loginID: String? = null,
		@Expose @SerializedName("Client_IP") var clientIP: String? = null,
		@Expose @SerializedName("client_Machine") var clientMachine: String? = null,
		@Expose @SerializedName("client_Location") var clientLocation: String? = null,
		@Expose @SerializedName("Created_On") var createdOn: String? = null,
		@Expose @SerializedName("Created_By") var createdBy: String? = null,
		@Expose @SerializedName("Last_Updated") var lastUpdated: String? = null,
		@Expose @SerializedName("Last_Updated_By") var lastUpdatedBy: String? = null,
		@Expose @SerializedName("Last_Comment") var lastComment: String? = null,
		@Expose @SerializedName("Resolution_Notes") var resolutionNotes: String? = null,
		@Expose @SerializedName("Sys_Id") var sysId: String? = null,
		@Expose @SerializedName("Attachments_Details") var attachmentsDetails: String? = null,
		@Expose @SerializedName("Rating_Status") var ratingStatus: Boolean? = null
) : Parcelable {
	
	// Groups the server state id into the app's state groups ("0", "1", "2" or "-1" if unknown)
	val mobileStateId: String
		get() {
			var mobileStateId = "2"
			when {
				// Matching is exact string equality. A null stateId matches none of the lists and
				// gives "-1". For example, "6" gives "1", "4" gives "-1", and " 2" with a leading
				// space also gives "-1".
				ArrayList(arrayOf("3", "2", "1").toMutableList()).contains(stateId) ->
					mobileStateId = "0"
				ArrayList(arrayOf("7", "6").toMutableList()).contains(stateId) ->
					mobileStateId = "1"
				listOf("8").contains(stateId) ->
					mobileStateId = "2"
				else -> {
					mobileStateId = "-1"
				}
			}
			// The value is recomputed on every read and is never parcelled, so it always follows
			// the current stateId.
			return mobileStateId
		}
	
	// Parcelable
	
	override fun describeContents(): Int {
		// Returning 0 declares that the parcel content holds no file descriptors.
		return 0
	}
	
	// The write order is the contract with createFromParcel. The 39 strings go in constructor
	// order, then ratingStatus. A new field must go in the same position in both methods, or every
	// later read shifts to the wrong field.
	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(number)
		out.writeString(source)
		out.writeString(category)
		out.writeString(subCategory)
		out.writeString(shortDescription)
		out.writeString(description)
		out.writeString(building)
		out.writeString(tbcBuildingNumber)
		out.writeString(tbcSchoolNumber)
		out.writeString(schoolName)
		out.writeString(additionalCategoryForSafetyAndSecurity)
		out.writeString(severityOfTheInjuries)
		out.writeString(numberOfInjuredPeople)
		out.writeString(areThereAnyFatalities)
		out.writeString(numberOfFatalities)
		out.writeString(timeOfTheIncident)
		out.writeString(contactType)
		out.writeString(state)
		out.writeString(stateId)
		out.writeString(priority)
		out.writeString(categoryCode)
		out.writeString(repeatedCase)
		out.writeString(id)
		out.writeString(customerEmail)
		out.writeString(photoURL)
		out.writeString(customerName)
		out.writeString(mobile)
		out.writeString(loginID)
		out.writeString(clientIP)
		out.writeString(clientMachine)
		out.writeString(clientLocation)
		out.writeString(createdOn)
		out.writeString(createdBy)
		out.writeString(lastUpdated)
		out.writeString(lastUpdatedBy)
		out.writeString(lastComment)
		out.writeString(resolutionNotes)
		out.writeString(sysId)
		out.writeString(attachmentsDetails)
		// A nullable Boolean has no direct Parcel write, so a leading int marks whether a value
		// follows. Traced: null writes [0], true writes [1, 1], and false writes [1, 0].
		if (ratingStatus == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(if (ratingStatus == true) 1 else 0)
		}
	}
	
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<IncidentEntity> = object : Parcelable.Creator<IncidentEntity> {
			// Starts from the all-null defaults and assigns each field by reading strings in the
			// same order writeToParcel wrote them.
			override fun createFromParcel(input: Parcel): IncidentEntity = IncidentEntity().apply {
				number = input.readString()
				source = input.readString()
				category = input.readString()
				subCategory = input.readString()
				shortDescription = input.readString()
				description = input.readString()
				building = input.readString()
				tbcBuildingNumber = input.readString()
				tbcSchoolNumber = input.readString()
				schoolName = input.readString()
				additionalCategoryForSafetyAndSecurity = input.readString()
				severityOfTheInjuries = input.readString()
				numberOfInjuredPeople = input.readString()
				areThereAnyFatalities = input.readString()
				numberOfFatalities = input.readString()
				timeOfTheIncident = input.readString()
				contactType = input.readString()
				state = input.readString()
				stateId = input.readString()
				priority = input.readString()
				categoryCode = input.readString()
				repeatedCase = input.readString()
				id = input.readString()
				customerEmail = input.readString()
				photoURL = input.readString()
				customerName = input.readString()
				mobile = input.readString()
				loginID = input.readString()
				clientIP = input.readString()
				clientMachine = input.readString()
				clientLocation = input.readString()
				createdOn = input.readString()
				createdBy = input.readString()
				lastUpdated = input.readString()
				lastUpdatedBy = input.readString()
				lastComment = input.readString()
				resolutionNotes = input.readString()
				sysId = input.readString()
				attachmentsDetails = input.readString()
				// The first readInt is the presence flag. The second readInt runs only when that
				// flag is non-zero, which keeps the parcel position in step with what was written.
				// For example, [0] gives null and [1, 0] gives false.
				ratingStatus = if (input.readInt() == 0) null else input.readInt() == 1
			}
			
			// Returns an array of the requested size with every slot null, for the framework to
			// fill when it reads a list of these records.
			override fun newArray(size: Int): Array<IncidentEntity?> = arrayOfNulls(size)
		}
	}
}
