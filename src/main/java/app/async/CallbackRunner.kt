/*
 * Runs one of several deferred actions, chosen by kind, on an untyped target, so that one
 * Function0 type can stand in for many lambdas. Kind 0 asks for the survey questions again, kind 2
 * refetches tickets and kind 4 wipes stored site data and preferences before leaving the screen.
 * Kind 5 clears the first-launch flag and forwards a ticket id to MainActivity, kinds 6 and 7
 * return serialization descriptor values, and any other kind opens the store page. Each branch
 * casts target to the type it expects, so a mismatched pair throws ClassCastException.
 */
package app.async

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.api.ServiceFactory
import app.prefs.PrefsStore
import app.util.DomainUtils
import app.web.SiteDomain
import sa.gov.dalvorix.unifiedsupport.MainActivity
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.requests.I_Fr
import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class CallbackRunner(
    private val target: Any,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val sessionManager =
                    target as SessionManager
                val request = ServiceFactory.createService().getSurveyQuestions()
                // TokenCallback with kind 1 posts the body to userResult. On another 401 it queues
                // this same kind-0 runner again through SessionManager.refreshThen.
                request!!.enqueue(TokenCallback(sessionManager, 1))
                return Unit
            }
            // Returns an iterator over the array's elements, so target must be an Array here.
            1 -> return (target as Array<*>).iterator()
            2 -> {
                val fragment =
                    target as I_Fr
                fragment.fetchTickets()
                return Unit
            }
            // Returns target unchanged.
            3 -> return target
            4 -> {
                val frag =
                    target as Se_Fr
                val ctx = frag.requireContext()

                // requireContext is called again before each clear, and it throws if the fragment
                // is no longer attached.
                DomainUtils
                    .clearDomainData(ctx, "login.portal.example", SiteDomain.LOGIN)

                val context1 = frag.requireContext()

                DomainUtils
                    .clearDomainData(context1, "portal.example", SiteDomain.PORTAL)

                val context2 = frag.requireContext()

                DomainUtils
                    .clearDomainData(context2, "helpdesk.example", SiteDomain.HELPDESK)

                // Clearing the activity's ViewModelStore drops the view models it holds before
                // preferences are wiped and the next screen starts.
                frag.requireActivity().viewModelStore.clear()
                PrefsStore.clearPreferences()
                PrefsStore.markLoggedOut()
                frag.startActivity(
                    Intent(
                        frag.context,
                        AU_Ac::class.java
                    )
                )
                // The host activity is finished, so Back does not return to the cleared screen.
                frag.requireActivity().finish()
                return Unit
            }
            5 -> {
                val activity =
                    target as SP_AC
                PrefsStore.sharedPreferences
                    .edit()
                    .putBoolean(
                        "FirstTime",
                        false
                    )
                    .apply()
                // The ticket id is forwarded under the same extra key it arrived with. A null
                // intent, or a missing or empty value, starts MainActivity with no extra.
                val ticketId = activity.intent?.getStringExtra("INCIDENT_SYS_ID_2")
                val intent = Intent(
                    activity,
                    MainActivity::class.java
                )
                // If there's a valid ticketId, pass it to MainActivity
                if (!ticketId.isNullOrEmpty()) {
                    intent.putExtra("INCIDENT_SYS_ID_2", ticketId)
                    val message = "MainActivity Forwarding ticketId to MainActivity: $ticketId"
                    if (UnifiedSupportApp.instance.loggingEnabled) {
                        Log.d("NotificationIntent", message)
                    }
                }
                activity.startActivity(intent)
                // The current activity finishes after starting MainActivity, so it does not stay
                // in the back stack.
                activity.finish()
                return Unit
            }
            6 -> {
                // The polymorphic serializer's descriptor, as the library builds it.
                val serializer =
                    target as PolymorphicSerializer<*>
                return serializer.descriptor
            }
            7 -> {
                val descriptor =
                    target as SerialDescriptor
                // Returns the descriptor's hash code, boxed as Any.
                return descriptor.hashCode()
            }
            else -> {
                val activity =
                    target as MainActivity
                val pName = UnifiedSupportApp.instance.packageName
                // The market: scheme is tried first. If startActivity throws, for example
                // ActivityNotFoundException when nothing handles that scheme, the same details
                // page is opened as a Google Play web link with the same package name.
                try {
                    activity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=$pName")
                        )
                    )
                } catch (e: Exception) {
                    activity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=$pName")
                        )
                    )
                }
                return Unit
            }
        }
    }
}
