/*
 * Hosts the bottom-navigation screen. onCreate builds the layout and binding, connects the
 * NavController to the action bar and bottom bar, observes the session manager's status event,
 * starts the update check, and then routes any ticket id carried by the launch intent. onNewIntent
 * sends later intents through the same handleTicketIntent, which stores the id in
 * KotlinSupport.lastPropertyName and opens the requests destination with it.
 */
package sa.gov.dalvorix.unifiedsupport

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBindings
import app.api.ServiceFactory
import app.async.HomeViewModel
import app.async.ResponseCallback2
import app.auth.signin.ActionHandler
import config.DebugConfig
import app.guard.SecureActivity
import app.guard.SingleLiveEvent
import app.session.KotlinSupport
import app.util.DispatchLambda
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : SecureActivity() {

    companion object {
        const val NO_FLAG = 0
    }

    /**
     * Assigned in onCreate and used with !! after that, so it is null only before onCreate runs.
     */
    var viewModel: HomeViewModel? = null
    lateinit var binding: ActionHandler

    /**
     * Clearing the store runs onCleared on this activity's ViewModels when it is destroyed for
     * good. A configuration change keeps them, so the recreated activity gets the same HomeViewModel.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isChangingConfigurations) viewModelStore.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_main, null, false)
        val layout = root as ConstraintLayout
        // If nav_view is missing, this fails at once and the message includes the resource name.
        val navViewChild = ViewBindings.findChildViewById<BottomNavigationView>(root, R.id.nav_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.nav_view)
            )
        binding = ActionHandler(1, layout, navViewChild)
        setContentView(layout)

        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        val navView: BottomNavigationView = binding.second as BottomNavigationView

        val navController = findNavController(R.id.nav_host_fragment_activity_main)


        // --- Notification handling on cold start ---
        intent?.let {
            // The first non-null source wins: the INCIDENT_SYS_ID_2 extra, then the ticket_id
            // query parameter of the data URI, then that URI's last path segment. For example, a
            // URI ending in /tickets/42 with no extra and no query yields "42".
            val ticketId = it.getStringExtra("INCIDENT_SYS_ID_2")
                ?: it.data?.getQueryParameter("ticket_id")
                ?: it.data?.lastPathSegment
            if (!ticketId.isNullOrEmpty()) {
                if (DebugConfig.getInstance().loggingEnabled) {
                    Log.d("NotificationIntent", "Splash received ticketId: $ticketId")
                }
                // This block only records the id. Navigation happens later in handleTicketIntent,
                // which repeats the same lookup and store.
                KotlinSupport.lastPropertyName = ticketId
            }
        }

        // These three top-level destinations show no Up arrow in the action bar.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(R.id.navigation_requests, R.id.navigation_dashboard, R.id.navigation_notifications)
        ).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)


        NavigationUI.setupWithNavController(navView, navController)

        // The version check answer (ResponseCallback2 kind 1) arrives on statusLiveData.
        val sessionManager = viewModel!!.sessionManager!!
        // The event is created here only if it is missing, before observe uses it with !!. An
        // existing one is reused, for example when the same HomeViewModel returns after a
        // configuration change.
        if (sessionManager.statusLiveData == null) {
            sessionManager.statusLiveData = SingleLiveEvent()
        }
        // A forced update shows the blocking update dialog (DispatchLambda's update branch).
        sessionManager.statusLiveData!!.observe(this) { DispatchLambda(this, 12).invoke(it) }

        // The check sends the platform name and the fixed version string "1.4". The !! throws if
        // createService gives back a null call.
        val call = ServiceFactory.createService().checkForUpdate(
            mapOf(
                "type" to "android",
                "version" to "1.4"
            )
        )!!
        call.enqueue(ResponseCallback2(sessionManager, 1))


        if (DebugConfig.getInstance().loggingEnabled) {
            Log.d(
                "NotificationIntent",
                "MaicActivity onCreate ticketId: " + intent?.getStringExtra("INCIDENT_SYS_ID_2")
            )
        }
        // Must run after the nav controller is set up, since handleTicketIntent navigates with it;
        // a recreated screen has handled its intent already.
        if (savedInstanceState == null) handleTicketIntent(intent)

    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleTicketIntent(intent)
    }

    /**
     * Runs once at first creation and again for each intent delivered to the running activity. A
     * null or empty id does nothing. Any exception, including a failed cast or navigate, is caught
     * and only logged when logging is on, so a bad intent does not end the activity.
     */
    fun handleTicketIntent(intent: Intent?) {
        try {
            val ticketId = intent?.getStringExtra("INCIDENT_SYS_ID_2")
                ?: intent?.data?.getQueryParameter("ticket_id")
                ?: intent?.data?.lastPathSegment

            if (!ticketId.isNullOrEmpty()) {
                if (DebugConfig.getInstance().loggingEnabled) {
                    Log.d("NotificationIntent", "Splash received ticketId: $ticketId")
                }
                KotlinSupport.lastPropertyName = ticketId
            }


            if (!ticketId.isNullOrEmpty()) {
                val navController = findNavController(R.id.nav_host_fragment_activity_main)

                val bundle = Bundle().apply {
                    putString("INCIDENT_SYS_ID_2", ticketId)
                }

                // The id is passed on under the same INCIDENT_SYS_ID_2 key it was read from.
                navController.navigate(R.id.navigation_requests, bundle)

            }
        } catch (e: Exception) {
            if (DebugConfig.getInstance().loggingEnabled) {
                Log.e("NotificationIntent", "Error extracting ticketId: ${e.localizedMessage}")
            }
        }
    }

    /**
     * The NavController of the NavHostFragment in the given container.
     */
    private fun findNavController(containerId: Int): NavController =
        (supportFragmentManager.findFragmentById(containerId) as NavHostFragment).navController

}
