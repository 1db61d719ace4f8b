package sa.gov.dalvorix.unifiedsupport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.async.OAuthClient
import app.async.RetryingSessionManager
import app.prefs.PrefsStore
import app.session.KotlinSupport
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.Store
import stubs.server.Stubs

/** The test device's state that the app reads: an active Wi-Fi network with internet. */
object Device {
    /** Each test is a new app process: the process-wide state of an earlier test is gone. */
    fun freshProcess() {
        RetryingSessionManager.instance = null
        OAuthClient.instance = null
        KotlinSupport.lastPropertyName = null
        // FileProvider knows this test's folders, not an earlier test's
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Android starts the manifest's providers with the process, Robolectric only on first use: Firebase's starts here
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    /** Runs the main looper, its clock going on, until the condition holds or 15 s have passed. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    /** Waits in real time until the screen has finished with RESULT_OK, as the app's answer closes it; tells whether it did. */
    fun closedOk(activity: Activity): Boolean {
        val done = { activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_OK }
        waitFor(done)
        return done()
    }

    /** Signed in, the intent the requests tab starts when the ticket's row is tapped. */
    fun ticketIntent(stubs: Stubs, number: String): Intent {
        signedIn(stubs.store)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.navigation_requests)!!.performClick()
        var row: View? = null
        waitFor {
            val list = main.findViewById<RecyclerView>(R.id.recyclerTickets)
            row = (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvIncidentNo)?.text?.toString() == number }
            row != null
        }
        checkNotNull(row) { "no row for $number" }.performClick()
        return shadowOf(main).nextStartedActivity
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
