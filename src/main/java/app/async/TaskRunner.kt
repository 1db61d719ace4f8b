package app.async

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import app.api.ServiceFactory
import app.auth.signin.ActionHandler
import app.prefs.PrefsStore
import app.util.DispatchLambda
import sa.gov.dalvorix.unifiedsupport.M_Ac
import sa.gov.dalvorix.unifiedsupport.model.RequestBuilder
import sa.gov.dalvorix.unifiedsupport.model.createincident.SafetySecurityRequest
import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr
import java.util.Locale
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import validation.ConfigKeys

/**
 * Runs one deferred action chosen by kind. target and argument are cast to the types that kind
 * expects, so a mismatched pair throws ClassCastException only when invoke runs.
 */
class TaskRunner(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?
) : Function0<Any?> {

    /**
     * Kind 6 has no branch of its own and falls into the else branch, with the serializer as the
     * argument.
     */
    constructor(serializer: l0.F_2<*>) : this(6, "kotlin.Unit", serializer)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val sessionManager =
                target as SessionManager
            val incidentRequest = argument as RequestBuilder
            val request = ServiceFactory.createService()
                .createIncident(incidentRequest)
            // The call is enqueued and returns at once, so invoke yields Unit before any response
            // arrives.
            request!!.enqueue(
                ActionHandler(
                    5,
                    sessionManager,
                    incidentRequest
                )
            )
            Unit
        }
        1 -> {
            val sessionManager =
                target as SessionManager
            val safetyRequest = argument as SafetySecurityRequest
            val request = ServiceFactory.createService()
                .createSafetySecurityIncident(safetyRequest)
            request!!.enqueue(
                ActionHandler(
                    6,
                    sessionManager,
                    safetyRequest
                )
            )
            Unit
        }
        2 -> {
            val settings =
                target as Se_Fr
            val param =
                argument as String
            // apply() writes the language code asynchronously and does not wait for the disk
            // write.
            PrefsStore.sharedPreferences
                .edit()
                .putString("app_language", param)
                .apply()
            val locale: Locale = Locale(param)
            Locale.setDefault(locale)
            val conf = settings.resources.configuration
            conf.setLocale(locale)
            // Strings that are already inflated keep the old locale, which is why M_Ac is
            // relaunched below.
            settings.resources
                .updateConfiguration(
                    conf,
                    settings.resources.displayMetrics
                )
            val intent = Intent(
                settings.context,
                M_Ac::class.java
            )
            // CLEAR_TOP removes activities stacked above an existing M_Ac. NEW_TASK lets the
            // intent start as a task root.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            settings.startActivity(intent)
            // The old activity is finished after the new one starts, so Back does not return to
            // the old-locale screen.
            settings.requireActivity().finish()
            Unit
        }
        3 -> {
            val tr = target as Context
            // This WebView exists only to call the clear methods. clearCache(true) also deletes
            // on-disk cache files.
            val step1 = WebView(tr)
            step1.clearCache(true)
            step1.clearHistory()
            step1.clearFormData()
            val stepRunner =
                argument as Function0<*>
            // The passed action runs only after the three clears have been called.
            stepRunner.invoke()
            Unit
        }
        4 -> {
            val factory = (target as ActionHandler).primary as Function1<Any?, Any?>
            val serializer = factory.invoke(argument as U.c<*>) as h0.b_2<*>
            l0.j(serializer)
        }
        5 -> {
            val entries = (target as l0.y<*>).a_3
            val descriptor: l0.b0_2 = l0.x_2(
                argument as String,
                entries.size
            )
            // Register every enum constant's name as a descriptor element
            for (element in entries) {
                val finalKey = element.name
                // d is incremented before it is used, so it always indexes the slot written in
                // this pass.
                descriptor.d += 1
                descriptor.e[descriptor.d] = finalKey
                descriptor.g[descriptor.d] = false
                descriptor.f_2[descriptor.d] = null
                // Once the slot at c_2 - 1 is filled, the name-to-index map h is built from every
                // entry of e.
                if (descriptor.d == descriptor.c_2 - 1) {
                    val indices =
                        HashMap<String, Int>()
                    for (i in descriptor.e.indices) {
                        indices[descriptor.e[i]] = i
                    }
                    descriptor.h = indices
                }
            }
            descriptor
        }
        else -> {
            // Handles any kind outside 0–5, including 6 from the secondary constructor.
            val objectKind = j0.i_2.g
            ConfigKeys.k(
                target as String,
                objectKind,
                arrayOf(),
                DispatchLambda(argument as l0.F_2<*>, 9)
            )
        }
    }
}
