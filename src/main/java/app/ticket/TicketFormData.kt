/*
 * Holds every answer of the ticket form in one mutable object that each step of the form fills in.
 * The constructor fields take part in the data class's equals, hashCode, copy and componentN. The
 * fields declared in the class body do not, so two forms that differ only in those fields compare
 * equal. When the object is printed, the text comes from the hand-written toString rather than the
 * generated one.
 */
package app.ticket

import category.CategoryItem
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem

/**
 * Every field is a var, so changing one after the form is put in a hash-based set, or used as a
 * map key, changes its hashCode and the entry can no longer be found. Choices are often stored in
 * two parts, either an id plus a name or a label plus a matching Value field. Each part is set on
 * its own, and nothing in this class keeps the two in step.
 */
data class TicketFormData(
    var attachments: List<*>,
    var number: String?,
    var categoryValue: String?,
    var selectedCategories: String?,
    var selectedCategoryId: String?,
    var selectedCategoryName: String?,
    var selectedRegions: String?,
    var selectedRegionId: String?,
    var selectedRegionName: String?,
    var ticketBody: String?,
    var servicesItem: ServicesItem?,
    var selectedSubCategoryId: String?,
    var selectedSubCategoryName: String?,
    var selectedSubSubCategoryId: String?,
    var selectedSubSubCategoryName: String?,
    var additional: String?,
    var additionalValue: String?,
    var security3: String?,
    var security3Value: String?,
    var security4: String?,
    var security4Value: String?,
    var security2: String?,
    var security2Value: String?,
    var uSecurity1: String?,
    var numberOfFatalities: String?,
    var selectedSchoolRegions: CategoryItem?,

    // Educational stage & disability fields
    var selectedEducationalRegion: CategoryItem?,
    var selectedEducationalStage: String?,
    var selectedEducationalStageValue: String?,
    var selectedDisabilityStatus: String?,
    var selectedDisabilityStatusValue: String?,

    var parentIdNumber: String?,
    var studentIdNumber: String?,
    var studentName: String?,
    var schoolName: String?,

    var invoiceNumber: String?,
    var mobileNumber: String?,
    var schoolBuilding: String?,
    var schoolId: String?,
    var actionTaken: String?,
    var causeOfDeath: String?,
    var causeOfDeathValue: String?,
    var locationOfTheAccident: String?,
    var locationOfTheAccidentValue: String?,
    var futureSafeguards: String?,

    var selectedUSubCategoryId: String?,
    var selectedUSubCategoryName: String?,
    var selectedUAreaId: String?,
    var selectedUAreaName: String?
) {
    /** An empty form holding only the attachment list; the wizard fills the rest step by step. */
    constructor(attachments: List<*>) : this(
        attachments, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null
    )

    /** Picked security school (name and id); the request's building comes from selectedRegionId. */
    var securityCategoryName: String? = null
    // These are body properties, so they are left out of equals and toString. A copy() of the form
    // also starts with them null, and the caller must carry them over by hand.
    var securityCategoryId: String? = null

    /** Preview rows: the school shown for school users and the building shown for others. */
    var selectedSchoolName: String? = null
    // Like the other body fields, copy() leaves this null in the new object, and equals and
    // toString ignore it.
    var building: String? = null

    /** The fixed building of security tickets. */
    var buildingId: String? = null

    // Prints only the constructor fields, under the label DataObject, and leaves out all the body
    // fields. The four U fields are printed under selected_U_ names. A new constructor field shows
    // up here only if it is added to this string by hand.
    override fun toString(): String =
        "DataObject(attachments=$attachments, number=$number, categoryValue=$categoryValue, " +
            "selectedCategories=$selectedCategories, selectedCategoryId=$selectedCategoryId, " +
            "selectedCategoryName=$selectedCategoryName, selectedRegions=$selectedRegions, " +
            "selectedRegionId=$selectedRegionId, selectedRegionName=$selectedRegionName, " +
            "ticketBody=$ticketBody, servicesItem=$servicesItem, " +
            "selectedSubCategoryId=$selectedSubCategoryId, selectedSubCategoryName=$selectedSubCategoryName, " +
            "selectedSubSubCategoryId=$selectedSubSubCategoryId, selectedSubSubCategoryName=$selectedSubSubCategoryName, " +
            "additional=$additional, additionalValue=$additionalValue, security3=$security3, " +
            "security3Value=$security3Value, security4=$security4, security4Value=$security4Value, " +
            "security2=$security2, security2Value=$security2Value, uSecurity1=$uSecurity1, " +
            "numberOfFatalities=$numberOfFatalities, selectedSchoolRegions=$selectedSchoolRegions, " +
            "selectedEducationalRegion=$selectedEducationalRegion, selectedEducationalStage=$selectedEducationalStage, " +
            "selectedEducationalStageValue=$selectedEducationalStageValue, " +
            "selectedDisabilityStatus=$selectedDisabilityStatus, " +
            "selectedDisabilityStatusValue=$selectedDisabilityStatusValue, parentIdNumber=$parentIdNumber, " +
            "studentIdNumber=$studentIdNumber, studentName=$studentName, schoolName=$schoolName, " +
            "invoiceNumber=$invoiceNumber, mobileNumber=$mobileNumber, schoolBuilding=$schoolBuilding, " +
            "schoolId=$schoolId, actionTaken=$actionTaken, causeOfDeath=$causeOfDeath, " +
            "causeOfDeathValue=$causeOfDeathValue, locationOfTheAccident=$locationOfTheAccident, " +
            "locationOfTheAccidentValue=$locationOfTheAccidentValue, futureSafeguards=$futureSafeguards, " +
            "selected_U_Sub_Category_Id=$selectedUSubCategoryId, " +
            "selected_U_Sub_Category_name=$selectedUSubCategoryName, " +
            "selected_U_Area_Id=$selectedUAreaId, selected_U_Area_name=$selectedUAreaName)"
}
