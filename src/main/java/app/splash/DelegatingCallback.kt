package app.splash

import schema.BuiltinSchemaTypes
import schema.SchemaType
import schema.SchemaTypeKind
import schema.SchemaTypeLoader

import store.CompletionHandler
import store.ParserContext
import store.StreamCallback
import store.TextBuffer
import store.XmlContext

import android.util.Log
import android.view.MenuItem

import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraX
import androidx.camera.core.impl.Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.prefs.PrefsStore

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import java.util.Date
import java.util.HashMap

import debug.DebugConfig

import org.apache.poi.common.usermodel.PictureType
import org.apache.poi.poifs.crypt.dsig.SignatureLine
import org.apache.poi.xssf.usermodel.XSSFSheet
import org.apache.poi.xssf.usermodel.XSSFSignatureLine
import org.apache.xmlbeans.impl.schema.q

import sa.gov.dalvorix.unifiedsupport.US_App
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

import config.ConfigKeys

/**
 * Shared callback for several interfaces; [kind] picks the branch where one
 * interface method serves more than one call site.
 */
class DelegatingCallback(val kind: Int, val target: Any?, val argument: Any?) : OnCompleteListener<Any?>, CompletionHandler, StreamCallback, Config.OptionMatcher, CallbackToFutureAdapter.Resolver<Any?>, NavigationView.OnNavigationItemSelectedListener, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>, SignatureLine.AddPictureData {
    override fun read(): Int {
        val buffer = target as TextBuffer
        val chars = argument as CharArray?
        val length = chars?.size ?: 0
        return buffer.reader.read(chars, 0, length)
    }

    override fun addPictureData(byteArray: ByteArray, type: PictureType): String {
        return XSSFSignatureLine.a(target as XSSFSignatureLine, argument as XSSFSheet, byteArray, type)
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return ProcessCameraProvider.a(target as ProcessCameraProvider, completer, argument as CameraX)
    }

    override fun applyDocumentType(context: ParserContext): Any? {
        val xmlContext = context.openContext()
        // A null target falls back to the default loader.
        val schemaTypeLoader = if (target != null) target as SchemaTypeLoader else SchemaTypeLoader.DEFAULT
        var schemaType = schemaTypeLoader.types[SchemaTypeKind.DOCUMENT_TYPE] as SchemaType?
        if (schemaType == null) {
            val fallbackType = argument as SchemaType?
            schemaType = fallbackType ?: BuiltinSchemaTypes.DEFAULT_TYPE
        }
        if ((schemaType as q).j_2) {
            val owner = xmlContext.owner
            xmlContext.enter(XmlContext.newFrame(owner, false), 0)
        } else {
            xmlContext.enterDefault()
        }
        // The document type is set only after a frame has been entered.
        xmlContext.setDocumentType(schemaType, true)
        val result = xmlContext.root.getUserObject() as BuiltinSchemaTypes
        // The root's user object is read before release, so the result no longer depends on the
        // open context.
        xmlContext.release()
        return result
    }

    override fun execute(): Any? {
        // Only kind 6 takes the Iterable path. Every other kind goes to h and casts argument to
        // HashMap, so a wrong kind throws ClassCastException.
        return when (kind) {
            6 -> Uploader.e(target as Uploader, argument as Iterable<*>)
            else -> Uploader.h(target as Uploader, argument as HashMap<*, *>)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val code = SP_AC.DEFAULT_INT
        val firebaseRemoteConfig = target as FirebaseRemoteConfig
        val activity = argument as SP_AC

        if (task.isSuccessful) {
            val apkKey =
                firebaseRemoteConfig.getString(ConfigKeys.resolve("KEY_APK"))
            PrefsStore.saveString("KEY_APK", apkKey)

            val csValue =
                firebaseRemoteConfig.getString(ConfigKeys.resolve("CS"))
            PrefsStore.saveString("CS", csValue)

            // The values are read back from the store, so the logs show what was persisted.
            val storedApk = PrefsStore.getString("KEY_APK")
            val instance = US_App.instance

            if (DebugConfig.current().enabled) {
                Log.w("eeeeeee", storedApk)
            }
            val storedCs = PrefsStore.getString("CS")
            if (DebugConfig.current().enabled) {
                Log.w("eeeeeee", storedCs)
            }

            val splashAnimation = activity.splashAnimation
            // With no splash animation, no listener is attached and authenticateOrProceed still
            // runs.
            if (splashAnimation != null) {
                splashAnimation.setAnimationListener(SplashAnimationListener(activity))
            }

            activity.authenticateOrProceed()
        } else {
            // On a failed fetch, this activity and the ones below it in its task are closed.
            activity.finishAffinity()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        NavigationUI.a(target as NavController, argument as NavigationView, item)

    override fun onOptionMatched(option: Config.Option<*>): Boolean {
        return CaptureRequestOptions.Builder.a(target as CaptureRequestOptions.Builder, argument as Config, option)
    }

    override fun then(task: Task<Any?>): Any? {
        // Kinds 8 and 9 pick the two fetch-handler paths. Any other kind is treated as the
        // realtime client with a Task argument.
        return when (kind) {
            8 -> ConfigFetchHandler.c(target as ConfigFetchHandler, argument as Date, task)
            9 -> ConfigFetchHandler.d(target as ConfigFetchHandler, argument as HashMap<*, *>, task)
            else -> ConfigRealtimeHttpClient.a(target as ConfigRealtimeHttpClient, argument as Task<*>, task)
        }
    }
}
