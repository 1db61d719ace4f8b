/*
 * Supplies either the folder for captured media or a submitted incident, by kind. The submission
 * path re-collects the activity's form data, then builds one of two request bodies: a
 * SafetySecurityRequest when the service category is FormTypeSafety, otherwise a RequestBuilder.
 * Each is posted asynchronously through a service from ServiceFactory, with an ActionHandler
 * holding the view model's repository and the request receiving the result.
 */
package app.camera

import app.api.ServiceFactory
import app.auth.signin.ActionHandler as RequestCallback
import app.async.IncidentViewModel
import category.FormTypeSafety
import category.FormTypeSchoolOrBuilding
import category.FormTypeFallback
import category.FacilityCategory
import category.FormTypeAdditional
import category.FormTypeEducation
import category.FormTypeGeneral
import category.FormTypeOther
import category.FormTypeSecurity
import app.prefs.PrefsStore
import java.io.File
import retrofit2.Call
import java.util.UUID
import sa.gov.dalvorix.unifiedsupport.model.RequestBuilder
import sa.gov.dalvorix.unifiedsupport.model.createincident.SafetySecurityRequest
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac

// Kind 0 supplies the folder for captured media (falling back to the app's files dir);
// any other kind validates the form and submits it as an incident request.
class IncidentFormSupplier(val activity: Ca_Ac, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val mediaDirs = activity.externalMediaDirs
                // Only the first external media directory is tried; an empty array, or a null
                // first entry, leads straight to the app's files dir.
                val base = if (mediaDirs.isNotEmpty()) mediaDirs[0] else null
                if (base != null) {
                    val dir = File(base, activity.resources
                        .getString(2132017197))
                    // The result of mkdirs is not checked; the exists test below decides whether
                    // the subfolder or the files dir is returned.
                    dir.mkdirs()
                    return if (dir != null && dir.exists()) dir else activity.filesDir
                }
                return activity.filesDir
            }
            else -> {
                // The fields were validated when FillFields moved on to Summary. Collection runs
                // again before formData is read, so the request is built from the current values.
                activity.collectFormData()
                val serviceCategory = activity.serviceCategory
                val isSafetySecurity = serviceCategory == FormTypeSafety
                val formData = activity.formData
                if (isSafetySecurity) {
                    val viewModel = activity.viewModel!!
                    // Fields read with !! are required here, and a null among them throws
                    // NullPointerException before any request is sent; optional text fields become
                    // empty strings. A fresh random UUID is made on every call.
                    val request = SafetySecurityRequest(formData.schoolBuilding ?: "", UUID.randomUUID()
                        .toString(), "mobile", formData.categoryValue!!, formData.selectedCategoryId!!, formData.selectedSubCategoryId!!, formData.selectedSubSubCategoryId!!, formData.additionalValue!!, formData.security3Value ?: "", formData.security4Value ?: "", formData.security2Value!!, formData.ticketBody!!, formData.selectedRegionId ?: "", formData.uSecurity1!!, formData.numberOfFatalities ?: "", formData.actionTaken, formData.futureSafeguards, formData.causeOfDeathValue, formData.locationOfTheAccidentValue, IncidentViewModel.mapAttachments(formData.attachments))
                    val repository = viewModel.repository!!
                    val call = ServiceFactory.createService().createSafetySecurityIncident(request) as Call<Any?>
                    // The ActionHandler is created with kind 6 here and kind 5 for the general
                    // request, along with the repository and the request object itself.
                    call.enqueue(RequestCallback(6, repository, request))
                } else {
                    // For school users in the listed categories other than FormTypeFallback, the region is
                    // dropped. The builder below then sends a single space as the region id.
                    if (serviceCategory != FormTypeFallback && (serviceCategory == FacilityCategory || serviceCategory == FormTypeOther || serviceCategory == FormTypeAdditional || serviceCategory == FormTypeSecurity || serviceCategory == FormTypeSchoolOrBuilding || serviceCategory == FormTypeEducation || serviceCategory == FormTypeGeneral) && PrefsStore.sharedPreferences
                            .getBoolean("SchoolUser", false)) {
                        // The null is written back into the activity's formData, so the region
                        // stays cleared for later reads of the same form.
                        formData.selectedRegionId = null
                    }
                    val viewModel = activity.viewModel!!
                    // Unlike the safety request, only ticketBody is forced non-null here; other
                    // missing values become empty strings, the school and educational regions
                    // contribute only their ids, and the channel is "mobile" as on the safety
                    // path.
                    val builder = RequestBuilder(formData.selectedRegionId ?: " ", formData.categoryValue ?: "", formData.selectedCategoryId ?: "", formData.selectedSubCategoryId ?: "", formData.selectedSubSubCategoryId ?: "", formData.selectedUSubCategoryId ?: "", formData.selectedUAreaId ?: "", formData.ticketBody!!, UUID.randomUUID()
                        .toString(), IncidentViewModel.mapAttachments(formData.attachments), "mobile", "", formData.selectedSchoolRegions?.id ?: "", formData.selectedEducationalRegion?.id ?: "", formData.selectedEducationalStageValue ?: "", formData.selectedDisabilityStatusValue ?: "", formData.parentIdNumber ?: "", formData.studentIdNumber ?: "", formData.studentName ?: "", formData.schoolName ?: "", formData.invoiceNumber ?: "", formData.mobileNumber ?: "", formData.schoolBuilding ?: "", formData.ticketBody, formData.schoolId)
                    val repository = viewModel.repository!!
                    val call = ServiceFactory.createService().createIncident(builder) as Call<Any?>
                    call.enqueue(RequestCallback(5, repository, builder))
                }
                // enqueue returns at once, so Unit is returned before the server answers.
                return Unit
            }
        }
    }
}
