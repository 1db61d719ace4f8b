/*
 * Consumes the results of the home screen's network calls and list taps; the constructor's action
 * code decides how each result is cast and used. In code 0, a profile result stores sub and
 * enqueues a user-info request. In codes 2 and 3, a user-info response is saved field by field
 * into PrefsStore, and then the available-services and incidents requests are enqueued through the
 * view model's session manager. Code 5 splits the incidents response by state into the fragment's
 * recentItems, favorites and services lists and draws the dashboard pie chart, whose counts
 * HomeClickListener later reads. Code 1 and the fallback clear stored state and return to AU_Ac on
 * a "9999" result, and code 4 opens Ca_Ac for a tapped service.
 */
package app.home

import app.async.ResponseCallback2
import app.auth.signin.ActionHandler
import app.auth.signin.DashboardBinding
import app.auth.signin.DialogHolder
import app.api.ServiceFactory
import app.prefs.PrefsStore
import app.session.KotlinSupport
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import java.util.ArrayList
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentResponseWrapper
import sa.gov.dalvorix.unifiedsupport.model.user.UserInfo
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfileResponse
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.eligibility.E_Ac
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac

/**
 * Handles the results of the home screen's data loads and selections; [action] selects which.
 */
class HomeResultHandler(
    val fragment: HomeFragment,
    val action: Int
) : Function1<Any?, Unit> {
    /**
     * Every branch returns Unit, and every branch except 4 first hides the loading indicator. The
     * type of result depends on action, and a result of the wrong type throws ClassCastException
     * at the cast.
     */
    override fun invoke(result: Any?) {
        when (action) {
            0 -> {
                // This cast is non-null, like the one in code 1, so a null result throws here.
                // Codes 2, 3 and 5 and the fallback accept null.
                val userProfile = result as UserProfile
                fragment.hideLoading()
                val sub: String = userProfile.sub
                // sub is saved before the user-info request is enqueued. That request runs
                // asynchronously, and its response goes to a ResponseCallback2 built with the view
                // model's session manager and selector 5.
                PrefsStore.sharedPreferences.edit().putString("sub", sub).apply()
                val sessionManager = fragment.homeViewModel!!.sessionManager!!
                val userInfoCall = ServiceFactory.createService().getUserInfo()!!
                userInfoCall.enqueue(ResponseCallback2(sessionManager, 5))
                return Unit
            }

            1 -> {
                val str = result as String
                fragment.hideLoading()
                // This matches "9999" anywhere in the string, whereas the fallback branch needs
                // the whole value to equal it. Any other message ends here with only the loader
                // hidden.
                if (str.contains("9999")) {
                    // The activity's view models, the stored preferences and the login flag are
                    // all cleared before AU_Ac starts. The host activity is then finished, so back
                    // navigation does not return to it.
                    fragment.requireActivity().viewModelStore.clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    val intent: Intent = Intent(
                        fragment.getContext(),
                        AU_Ac::class.java
                    )
                    fragment.startActivity(intent)
                    fragment.requireActivity().finish()
                }
                return Unit
            }

            2 -> {
                val response = result as UserProfileResponse?
                fragment.hideLoading()
                // A null response, a code other than 200 or an empty response list each end
                // quietly, with only the loader hidden.
                if (response != null) {
                    if (response.result.code == 200) {
                        // Only the first entry is used, and firstOrNull gives null for an empty
                        // list instead of throwing.
                        val userInfo = response.result.response.firstOrNull() as UserInfo?
                        if (userInfo != null) {
                            // These fields are stored before the eligibility check, so they stay
                            // stored even when the user is sent to E_Ac.
                            PrefsStore.putString2("Username", userInfo.userId)
                            PrefsStore.putString2("FullNameArabic", userInfo.arabicName)
                            PrefsStore.putString2("First_Name", userInfo.firstName)
                            PrefsStore.putString2("FullNameEnglish", userInfo.englishName)
                            PrefsStore.putString2(
                                "NationalID",
                                userInfo.employeeNumber
                            )
                            PrefsStore.putBoolean2(
                                "SchoolUser",
                                userInfo.schoolUser
                            )
                            PrefsStore.putString2(
                                "School_Name",
                                userInfo.schoolName
                            )
                            PrefsStore.putString2(
                                "School_Number",
                                userInfo.schoolNumber
                            )
                            // The comparison is on text, so only the exact string "false" diverts;
                            // null, "False" or any other value carries on. Returning here skips
                            // the follow-up requests and the terms step.
                            if (userInfo.eligibility == "false") {
                                val eligibilityIntent: Intent = Intent(
                                    fragment.getContext(),
                                    E_Ac::class.java
                                )
                                fragment.startActivity(eligibilityIntent)
                                fragment.requireActivity().finish()
                                return Unit
                            }
                            val termsAcceptance: String? = userInfo.termsAcceptance
                            // A null or empty terms value leaves whatever Terms_Acceptance was
                            // stored earlier unchanged.
                            if (termsAcceptance != null && termsAcceptance != "") {
                                PrefsStore.putString2(
                                    "Terms_Acceptance",
                                    userInfo.termsAcceptance
                                )
                            }
                            val employeeTitle: String? = userInfo.title
                            // Title, business phone and company are written only when present, so
                            // a missing value keeps whatever was stored before.
                            if (employeeTitle != null) {
                                PrefsStore.putString2(
                                    "EmployeeTitle",
                                    employeeTitle
                                )
                            }
                            val businessPhone: String? = userInfo.businessPhone
                            if (businessPhone != null) {
                                PrefsStore.putString2(
                                    "Business_Phone",
                                    businessPhone
                                )
                            }
                            val company: String? = userInfo.company
                            if (company != null) {
                                PrefsStore.putString2("UserCompany", company)
                            }
                            PrefsStore.putString2("Email", userInfo.email)
                            // A null mobile phone is stored as empty, so the requests and the terms
                            // step below still run.
                            val mobilePhone: String = userInfo.mobilePhone ?: ""
                            PrefsStore.putString2("Mobile", mobilePhone)
                            // sub is set to the email here. Code 0 writes the profile's sub under
                            // the same key name.
                            PrefsStore.putString2("sub", userInfo.email)
                            PrefsStore.putBoolean2("USER_LOADED", true)
                            // An empty English name falls back to the Arabic display name, so
                            // FullNameEnglish is not left blank.
                            if (userInfo.englishName.length == 0) {
                                PrefsStore.putString2(
                                    "FullNameEnglish",
                                    userInfo.getDisplayName("ar")
                                )
                            }
                            ((fragment.bindingOrNull!!.list as DialogHolder).titleView as FontedTextView).setText(
                                userInfo.getDisplayName(
                                    "ar"
                                )
                            )
                            val context: Context? = fragment.getContext()
                            if (context != null) {
                                // The loader is shown once before each of the two requests. When
                                // the context is null, the requests still go out without it.
                                fragment.showLoading(context)
                            }
                            val sessionManager = fragment.homeViewModel!!.sessionManager!!
                            val servicesCall = ServiceFactory.createService().getAvailableServices()!!
                            // The services and incidents requests are enqueued one after the other
                            // and can finish in either order. Their results are routed with
                            // selectors 3 and 4.
                            servicesCall.enqueue(ResponseCallback2(sessionManager, 3))
                            val context1: Context? = fragment.getContext()
                            if (context1 != null) {
                                fragment.showLoading(context1)
                            }
                            val incidentsSessionManager = fragment.homeViewModel!!.sessionManager!!
                            val incidentsCall = ServiceFactory.createService().getIncidents()!!
                            incidentsCall.enqueue(ResponseCallback2(incidentsSessionManager, 4))
                            // This is an exact match on "True", so null, empty or "true" all post
                            // HomeFragmentRunnable(fragment, 1). Posting to the main looper runs it after
                            // this handler returns.
                            if (userInfo.termsAcceptance != "True") {
                                Handler(Looper.getMainLooper())
                                    .post(HomeFragmentRunnable(fragment, 1))
                            }
                        }
                    }
                }
                return Unit
            }

            // This handling is identical to code 2. A change to one branch must be made in the
            // other too, or the stored profile and the follow-up requests will differ by entry
            // path.
            3 -> {
                val response = result as UserProfileResponse?
                fragment.hideLoading()
                if (response != null) {
                    if (response.result.code == 200) {
                        val userInfo = response.result.response.firstOrNull() as UserInfo?
                        if (userInfo != null) {
                            PrefsStore.putString2("Username", userInfo.userId)
                            PrefsStore.putString2("FullNameArabic", userInfo.arabicName)
                            PrefsStore.putString2("First_Name", userInfo.firstName)
                            PrefsStore.putString2("FullNameEnglish", userInfo.englishName)
                            PrefsStore.putString2(
                                "NationalID",
                                userInfo.employeeNumber
                            )
                            PrefsStore.putBoolean2(
                                "SchoolUser",
                                userInfo.schoolUser
                            )
                            PrefsStore.putString2(
                                "School_Name",
                                userInfo.schoolName
                            )
                            PrefsStore.putString2(
                                "School_Number",
                                userInfo.schoolNumber
                            )
                            if (userInfo.eligibility == "false") {
                                val eligibilityIntent: Intent = Intent(
                                    fragment.getContext(),
                                    E_Ac::class.java
                                )
                                fragment.startActivity(eligibilityIntent)
                                fragment.requireActivity().finish()
                                return Unit
                            }
                            val termsAcceptance: String? = userInfo.termsAcceptance
                            if (termsAcceptance != null && termsAcceptance != "") {
                                PrefsStore.putString2(
                                    "Terms_Acceptance",
                                    userInfo.termsAcceptance
                                )
                            }
                            val employeeTitle: String? = userInfo.title
                            if (employeeTitle != null) {
                                PrefsStore.putString2(
                                    "EmployeeTitle",
                                    employeeTitle
                                )
                            }
                            val businessPhone: String? = userInfo.businessPhone
                            if (businessPhone != null) {
                                PrefsStore.putString2(
                                    "Business_Phone",
                                    businessPhone
                                )
                            }
                            val company: String? = userInfo.company
                            if (company != null) {
                                PrefsStore.putString2("UserCompany", company)
                            }
                            PrefsStore.putString2("Email", userInfo.email)
                            val mobilePhone: String = userInfo.mobilePhone ?: ""
                            PrefsStore.putString2("Mobile", mobilePhone)
                            PrefsStore.putString2("sub", userInfo.email)
                            PrefsStore.putBoolean2("USER_LOADED", true)
                            if (userInfo.englishName.length == 0) {
                                PrefsStore.putString2(
                                    "FullNameEnglish",
                                    userInfo.getDisplayName("ar")
                                )
                            }
                            ((fragment.bindingOrNull!!.list as DialogHolder).titleView as FontedTextView).setText(
                                userInfo.getDisplayName(
                                    "ar"
                                )
                            )
                            val context: Context? = fragment.getContext()
                            if (context != null) {
                                fragment.showLoading(context)
                            }
                            val sessionManager = fragment.homeViewModel!!.sessionManager!!
                            val servicesCall = ServiceFactory.createService().getAvailableServices()!!
                            servicesCall.enqueue(ResponseCallback2(sessionManager, 3))
                            val context1: Context? = fragment.getContext()
                            if (context1 != null) {
                                fragment.showLoading(context1)
                            }
                            val incidentsSessionManager = fragment.homeViewModel!!.sessionManager!!
                            val incidentsCall = ServiceFactory.createService().getIncidents()!!
                            incidentsCall.enqueue(ResponseCallback2(incidentsSessionManager, 4))
                            // As in code 2, any value other than exactly "True" posts the terms
                            // runnable.
                            if (userInfo.termsAcceptance != "True") {
                                Handler(Looper.getMainLooper())
                                    .post(HomeFragmentRunnable(fragment, 1))
                            }
                        }
                    }
                }
                return Unit
            }

            4 -> {
                // result is a position in visibleServices. visibleServices must be non-null, and an
                // index out of range throws.
                val serviceItem = fragment.visibleServices!!
                    .get(((result as Number).toInt())) as ServicesItem
                val serviceIntent: Intent =
                    Intent(fragment.getContext(), Ca_Ac::class.java)
                serviceIntent.putExtra("TAG_Service_Item", serviceItem)
                // The launch goes through activityResultLauncher, so the fragment receives Ca_Ac's
                // result instead of only starting it.
                fragment.activityResultLauncher.launch(serviceIntent)
                return Unit
            }

            5 -> {
                // This cast is nullable, and a null wrapper takes the else branch, which resets
                // the dashboard.
                val wrapper = result as IncidentResponseWrapper?
                fragment.hideLoading()
                // A failure, meaning a null wrapper or a code other than 200, clears the chart
                // data and sets all three legend counts to "0". That also makes the filter buttons
                // in HomeClickListener do nothing.
                if (wrapper != null && wrapper.result.code == 200) {
                    val recentList = ArrayList<IncidentEntity>()
                    // Three passes sort the tickets by stateId: "1", "2" and "3" go to
                    // recentItems, "6" and "7" to favorites, and "8" to services. Any other state,
                    // such as "5", lands in no list but can still be opened through the pending id
                    // below. For example, states 1, 2, 6, 8, 5 give counts 2, 1 and 1.
                    for (entity in wrapper.result.response) {
                        if (entity.stateId == "3" || entity.stateId == "2" || entity.stateId == "1") {
                            recentList.add(entity)
                        }
                    }
                    // Each list is replaced rather than appended to, so every refresh shows only
                    // the latest response. HomeClickListener sends favorites and services on to
                    // TicketFilterActivity.
                    fragment.recentItems = recentList
                    val favoriteList = ArrayList<IncidentEntity>()
                    for (entity in wrapper.result.response) {
                        if (entity.stateId == "7" || entity.stateId == "6") {
                            favoriteList.add(entity)
                        }
                    }
                    fragment.favorites = favoriteList
                    val serviceList = ArrayList<IncidentEntity>()
                    for (entity in wrapper.result.response) {
                        if (entity.stateId == "8") {
                            serviceList.add(entity)
                        }
                    }
                    fragment.services = serviceList
                    val pieEntries =
                        arrayOfNulls<PieEntry>(3)
                    // The counts are read back from the lists just assigned. They are written into
                    // the legend views, whose text HomeClickListener compares with "0".
                    val recentCount = fragment.recentItems.size
                    val favoriteCount = fragment.favorites.size
                    val serviceCount = fragment.services.size
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).list as FontedTextView).setText(recentCount.toString())
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).emptyState as FontedTextView).setText(
                        favoriteCount.toString()
                    )
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).amount as FontedTextView).setText(
                        serviceCount.toString()
                    )
                    val pieChart = (fragment.bindingOrNull!!.legend as DashboardBinding).chart as PieChart
                    // The entry order fixes the slice order and must match colorList below:
                    // recent, favorite, services. A count of 0 gives an entry with value 0.
                    pieEntries[0] = PieEntry(recentCount.toFloat(), "")
                    pieEntries[1] = PieEntry(favoriteCount.toFloat(), "")
                    pieEntries[2] = PieEntry(serviceCount.toFloat(), "")
                    val pieEntryList: List<PieEntry?> =
                        pieEntries.toList()
                    val activity: FragmentActivity? = fragment.getActivity()
                    val resolvedRecentColor = if (activity != null)
                        ContextCompat.getColor(
                            activity,
                            R.color.pie_recent
                        )
                    else
                        null
                    val resolvedFavoriteColor = if (activity != null)
                        ContextCompat.getColor(
                            activity,
                            R.color.pie_favorite
                        )
                    else
                        null
                    val resolvedServiceColor = if (activity != null)
                        ContextCompat.getColor(
                            activity,
                            R.color.pie_services
                        )
                    else
                        null
                    val colorList: List<Int?> = (
                        listOf(
                            resolvedRecentColor,
                            resolvedFavoriteColor,
                            resolvedServiceColor
                        )
                    )
                    // The empty label is never shown, because the chart legend is disabled below
                    // and the text views serve as the legend.
                    val pieDataSet = PieDataSet(pieEntryList, "")
                    pieDataSet.setColors(colorList)
                    pieDataSet.setSliceSpace(2.0f)
                    // Slice values are not drawn. The numbers appear only in the legend text views
                    // and in the centre text.
                    pieDataSet.setValueTextSize(0.0f)
                    pieDataSet.setDrawValues(false)
                    pieChart.setData(PieData(pieDataSet))
                    pieChart.setDrawHoleEnabled(true)
                    // The hole radius is a percentage of the chart radius, so 80 leaves a thin
                    // ring with room for the centre text.
                    pieChart.setHoleRadius(80.0f)
                    pieChart.setTransparentCircleRadius(0.0f)
                    // The centre text is the total count, a newline and then the open-incidents
                    // string. With counts 2, 1 and 1 it begins "4\n".
                    val centerText =
                        ((recentCount.toFloat() + serviceCount.toFloat() + favoriteCount.toFloat()).toInt()
                            .toString() + "\n") + fragment.getActivity()
                        ?.let { act ->
                            ContextCompat.getString(
                                act,
                                R.string.sa_mm_open_incidents
                            )
                        }
                    pieChart.setCenterText(centerText)
                    fragment.getActivity()?.let { act ->
                        pieChart.setCenterTextColor(
                            ContextCompat.getColor(
                                act,
                                R.color.color_primary_text
                            )
                        )
                    }
                    pieChart.getDescription().setEnabled(false)
                    pieChart.setCenterTextSize(20.0f)
                    pieChart.animateY(1000)
                    pieChart.getLegend().setEnabled(false)
                    pieChart.setCenterTextTypeface(
                        fragment.getActivity()?.let { act ->
                            ResourcesCompat.getFont(
                                act.getApplicationContext(),
                                R.font.sa_mm_med
                            )
                        }
                    )
                    pieChart.invalidate()
                    // The selection listener is attached again, with this chart and fragment, on
                    // every successful load.
                    pieChart.setOnChartValueSelectedListener(
                        ActionHandler(8, pieChart, fragment)
                    )
                    // Open the ticket whose id is waiting to be shown, if it is in this list
                    val lastPropertyName = KotlinSupport.lastPropertyName
                    // lastPropertyName holds a ticket sys id that is waiting to be opened, and the
                    // first ticket whose sysId matches it is used. The id is cleared only after a
                    // match, so an id missing from this response stays pending for the next load.
                    if (lastPropertyName != null) {
                        var foundEntity: IncidentEntity? = null
                        for (entity in wrapper.result.response) {
                            if (entity.sysId == lastPropertyName) {
                                foundEntity = entity
                                break
                            }
                        }
                        if (foundEntity != null) {
                            val detailsIntent: Intent =
                                Intent(fragment.getContext(), TI_DT_AC::class.java)
                            detailsIntent.putExtra("Ticket_Item", foundEntity)
                            // ticketDetailsLauncher is used so the fragment receives the result of
                            // TI_DT_AC.
                            fragment.ticketDetailsLauncher.launch(detailsIntent)
                            // Clearing the id after launching keeps the next refresh from opening
                            // the same ticket again.
                            KotlinSupport.lastPropertyName = null
                        }
                    }
                } else {
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).chart as PieChart).setData(null)
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).chart as PieChart).invalidate()
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).list as FontedTextView).setText("0")
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).emptyState as FontedTextView).setText("0")
                    ((fragment.bindingOrNull!!.legend as DashboardBinding).amount as FontedTextView).setText("0")
                }
                return Unit
            }

            else -> {
                // The fallback handles any action not listed above. The whole result must equal
                // "9999"; a null or any other value only hides the loader.
                val errorCode = result as String?
                fragment.hideLoading()
                if (errorCode == "9999") {
                    // This is the same logout sequence as code 1.
                    fragment.requireActivity().viewModelStore.clear()
                    PrefsStore.clearPreferences()
                    PrefsStore.markLoggedOut()
                    val logoutIntent: Intent = Intent(
                        fragment.getContext(),
                        AU_Ac::class.java
                    )
                    fragment.startActivity(logoutIntent)
                    fragment.requireActivity().finish()
                }
                return Unit
            }
        }
    }
}
