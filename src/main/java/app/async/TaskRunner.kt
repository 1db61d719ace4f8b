package app.async

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import app.api.ServiceFactory
import app.auth.signin.ActionHandler
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.MainActivity
import retrofit2.Callback
import sa.gov.dalvorix.unifiedsupport.model.RequestBuilder
import sa.gov.dalvorix.unifiedsupport.model.createincident.CreateIncidentApiResponse
import sa.gov.dalvorix.unifiedsupport.model.createincident.SafetySecurityRequest
import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr
import java.util.Locale
import cache.CacheValue
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import results.Result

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
    constructor(serializer: KSerializer<*>) : this(6, "kotlin.Unit", serializer)

    @OptIn(InternalSerializationApi::class)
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
                ) as Callback<CreateIncidentApiResponse>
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
                ) as Callback<CreateIncidentApiResponse>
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
            // The application's resources take the locale. The screen's own stay as they are: other
            // screens of that language share them.
            val appResources = settings.requireActivity().application.resources
            val conf = appResources.configuration
            conf.setLocale(locale)
            // Strings that are already inflated keep the old locale, which is why MainActivity is
            // relaunched below.
            appResources
                .updateConfiguration(
                    conf,
                    appResources.displayMetrics
                )
            val intent = Intent(
                settings.context,
                MainActivity::class.java
            )
            // CLEAR_TOP removes activities stacked above an existing MainActivity. NEW_TASK lets the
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
            val cacheClearingView = WebView(tr)
            cacheClearingView.clearCache(true)
            cacheClearingView.clearHistory()
            cacheClearingView.clearFormData()
            val afterClearing =
                argument as Function0<*>
            // The passed action runs only after the three clears have been called.
            afterClearing.invoke()
            Unit
        }
        4 -> {
            // The cache's factory makes the value for the key; the slot keeps it wrapped.
            val factory = (target as ActionHandler).first as Function1<Any?, Any?>
            CacheValue(factory.invoke(argument) as Result?)
        }
        5 -> {
            // An enum's descriptor: one element per constant name, each an object.
            val entries = target as Array<out Enum<*>>
            val name = argument as String
            buildSerialDescriptor(name, SerialKind.ENUM) {
                for (element in entries) {
                    element(element.name, buildSerialDescriptor("$name.${element.name}", StructureKind.OBJECT))
                }
            }
        }
        else -> {
            // Handles any kind outside 0–5, including 6 from the secondary constructor: the
            // descriptor of an object named target.
            buildSerialDescriptor(target as String, StructureKind.OBJECT)
        }
    }
}
