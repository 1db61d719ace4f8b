package sa.gov.dalvorix.unifiedsupport

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.async.OAuthClient
import app.async.RetryingSessionManager
import app.prefs.PrefsStore
import app.session.KotlinSupport
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.Store

/** The test device's state that the app reads: an active Wi-Fi network with internet. */
object Device {
    /** Each test is a new app process: the process-wide state of an earlier test is gone. */
    fun freshProcess() {
        RetryingSessionManager.instance = null
        OAuthClient.instance = null
        KotlinSupport.lastPropertyName = null
    }

    fun online() {
        freshProcess()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Online, and signed in as the stand-in's first user, as the app stores a sign-in; gives the tokens. */
    fun signedIn(store: Store): Store.Tokens {
        online()
        val t = store.issueTokens(store.defaultUserId())
        PrefsStore.putString("id_token", t.idToken)
        PrefsStore.putString("access_token", t.accessToken)
        PrefsStore.putString("refresh_token", t.refreshToken)
        PrefsStore.putString("KEY_APK", "stub-gateway-key")
        return t
    }
}
