/*
 * Runs the home dashboard: it inflates the view binding, connects the session manager's live
 * events to handler objects, and loads the user session, incidents and available services. A
 * single non-cancelable loading dialog stays open while a counter of pending requests is above
 * zero, so each showLoading must be matched by exactly one hideLoading. On first display, cached
 * user data leads straight to loadData; otherwise a session check runs first and passes the user
 * to HomeResultHandler. It also asks for the notification permission on API 33 and later, then
 * fetches the messaging token for HomeFragmentCallbacks.
 */
package sa.gov.dalvorix.unifiedsupport.ui.home

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.PieChart
import app.auth.signin.DialogHolder
import com.google.firebase.messaging.FirebaseMessaging
import app.home.HomeClickListener
import app.home.HomeFragmentCallbacks
import app.home.HomeResultHandler
import app.home.PrefFlagSetter
import app.home.ServiceAdapter
import app.home.ServicesResponseHandler
import app.camera.ObserverDelegate
import app.guard.SingleLiveEvent
import app.ui.tickets.ListClickListener
import app.api.ServiceFactory
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.ServicesItem
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import app.auth.signin.DashboardBinding
import timepicker.ui.GridSpacingDecoration
import app.login.AuthViewModel
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import app.async.AccountViewModel
import app.async.HomeViewModel
import app.async.ProfileViewModel
import app.async.ResponseCallback2
import app.async.RetryingSessionManager

class HomeFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * tree after its view is gone.
     */
    var bindingOrNull: DashboardBinding? = null
    /**
     * Scoped to the activity, so fragments of the same activity share this instance; lazy, so
     * requireActivity is not called before the fragment is attached.
     */
    private val profileViewModel: ProfileViewModel by lazy { ViewModelProvider(requireActivity())[ProfileViewModel::class.java] }

    /**
     * Assigned in onCreateView. onViewCreated and loadData read it and its sessionManager with !!,
     * so they depend on onCreateView having run and on the manager being non-null.
     */
    var homeViewModel: HomeViewModel? = null
    // Holds the device-token upload event (HomeFragmentCallbacks)
    var viewModel: AccountViewModel? = null

    // Incident buckets: states 1-3, 6-7 and 8 (HomeResultHandler action 5)
    var recentItems: List<IncidentEntity> = emptyList()
    var favorites: List<IncidentEntity> = emptyList()
    var services: List<IncidentEntity> = emptyList()

    // The visible services shown in the grid/list
    var visibleServices: List<ServicesItem>? = null

    // 1 shows the services as a grid, anything else as a list
    var layoutMode = 1

    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView, for example
     * in a callback that arrives after the view is destroyed.
     */
    val binding get() = bindingOrNull!!
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var serviceAdapter: ServiceAdapter

    // Ca_Ac (new ticket) and TI_DT_AC (ticket details): RESULT_OK reloads the home data
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeFragmentCallbacks(this, 0))
    /**
     * Both launchers are registered as property initializers, so registration happens before the
     * fragment is created, as the Activity Result API requires.
     */
    val ticketDetailsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), HomeFragmentCallbacks(this, 1))

    private var authViewModel: AuthViewModel? = null

    /**
     * Any result from the login screen, including a cancel, navigates to nav_home.
     */
    private lateinit var loginLauncher: ActivityResultLauncher<Intent>
    private var loadingDialog: Dialog? = null
    /**
     * Counts showLoading calls not yet matched by hideLoading; the dialog exists only while this
     * is above zero.
     */
    private var loadingCount = 0
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Both view models are scoped to this fragment, so they survive configuration changes but
        // are separate from the activity-scoped profileViewModel.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        viewModel = ViewModelProvider(this)[AccountViewModel::class.java]

        // Start with a fresh session manager after a logout
        val homeModel = homeViewModel
        if (homeModel != null) {
            val isLoggedOut = PrefsStore.sharedPreferences.getBoolean("user_logged_out", false)
            if (isLoggedOut) {
                RetryingSessionManager.instance = null
                homeModel.sessionManager = RetryingSessionManager.getInstance()

                // Reset the flag AFTER using it
                PrefsStore.sharedPreferences.edit().putBoolean("user_logged_out", false).apply()
            }
        }

        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        bindingOrNull = DashboardBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here matches the view lifecycle; the fragment instance can outlive
        // its view on the back stack.
        bindingOrNull = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 is the request code used in onViewCreated. A denial, or an empty result from an
        // interrupted request, skips the token fetch, so no token is synced this time.
        if (requestCode == 1001 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The token is stored as "ReDeId" and sent with UpdateRegisterdDeviceID when it changed
            // or was never sent (HomeFragmentCallbacks.onComplete).
            FirebaseMessaging.getInstance().token.addOnCompleteListener(HomeFragmentCallbacks(this, 0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers: ResponseCallback2 kind 0 terms accepted, 3 services, 4 incidents, 5 user info
        val sessionManager = homeViewModel!!.sessionManager!!
        // Each event is created on first use, because observe needs a non-null instance.
        if (sessionManager.updateLiveData == null) sessionManager.updateLiveData = SingleLiveEvent()
        if (sessionManager.refreshListener == null) sessionManager.refreshListener = SingleLiveEvent()
        if (sessionManager.userLiveData == null) sessionManager.userLiveData = SingleLiveEvent()
        if (sessionManager.listLiveData == null) sessionManager.listLiveData = SingleLiveEvent()
        // The errors event is observed without being created here, so it must already exist.
        // Errors go to HomeResultHandler action 1, the same handler the checkSession failure path
        // uses.
        sessionManager.errors.observe(viewLifecycleOwner, ObserverDelegate(2, HomeResultHandler(this, 1)))
        sessionManager.updateLiveData!!.observe(viewLifecycleOwner, ObserverDelegate(2, PrefFlagSetter.termsHandler))
        sessionManager.refreshListener!!.observe(viewLifecycleOwner, ObserverDelegate(2, ServicesResponseHandler(this)))
        sessionManager.userLiveData!!.observe(viewLifecycleOwner, ObserverDelegate(2, HomeResultHandler(this, 5)))
        sessionManager.listLiveData!!.observe(viewLifecycleOwner, ObserverDelegate(2, HomeResultHandler(this, 2)))

        // The local copy is captured by the view.post blocks below, so they write to this binding
        // even if the getter would throw by then.
        val binding = binding

        (binding.emptyState as RecyclerView).let { rv ->
            rv.addItemDecoration(GridSpacingDecoration())
        }

        val legend = binding.legend as DashboardBinding
        (legend.chart as PieChart).setNoDataText("") // Hide default text

        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored.
            NavHostFragment.findNavController(this).navigate(R.id.nav_home)
        }

        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Reapplies the current layoutMode after returning from settings, so a mode
                // changed while away takes effect.
                setupLayoutManager(layoutMode)
            }

        (binding.chart as SwipeRefreshLayout).setOnRefreshListener(HomeFragmentCallbacks(this, 0))

        // User details
        binding.title.setOnClickListener(HomeClickListener(this, 0))

        // Counters: recent, favorites and services open TicketFilterActivity with their bucket
        (legend.list as View).setOnClickListener(ListClickListener(2, binding, this))
        legend.emptyState.setOnClickListener(HomeClickListener(this, 1))
        legend.amount.setOnClickListener(HomeClickListener(this, 2))

        // The chart title and total open the tickets tab
        legend.totalLabel.setOnClickListener {
            // The chart title and total go to the same destination.
            NavHostFragment.findNavController(this).navigate(R.id.navigation_requests)
        }

        legend.title.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.navigation_requests)
        }

        // Grid and list toggles
        binding.totalLabel.setOnClickListener(HomeClickListener(this, 3))

        binding.amount.setOnClickListener(HomeClickListener(this, 4))

        // Load profile display
        if (PrefsStore.getBoolean("USER_LOADED")) {
            val arabicName = PrefsStore.getString("FullNameArabic")
            // When the Arabic name is empty the English name is shown instead; a non-empty Arabic
            // name always wins.
            val cleanName = if (arabicName.isNotEmpty()) arabicName
                             else PrefsStore.getString("FullNameEnglish")
            ((binding.list as DialogHolder).titleView as TextView).text = cleanName

            // The user is already cached, so the session check is skipped and both data requests
            // start at once.
            loadData()
        } else {
            // This showLoading is matched by the hideLoading of HomeResultHandler action 0 or in
            // onFailure. Action 0 then loads the user info (eligibility, terms), which loads the
            // services and incidents.
            context?.let { showLoading(it) }
            // Both callbacks wrap their work in view.post, so the UI updates run on the main
            // thread whatever thread checkSession calls back on.
            authViewModel?.checkSession(
                existingToken = PrefsStore.getString("access_token"),
                onSuccess = { sess -> 
                    PrefsStore.saveUser(sess.user)
                    val name = if (sess.user.fullNameArabic.isNotEmpty()) sess.user.fullNameArabic else sess.user.fullNameEnglish
                    view.post {
                        ((binding.list as DialogHolder).titleView as TextView).text = name
                        // The handler is called directly with the fresh user rather than through
                        // an observer.
                        HomeResultHandler(this, 0).invoke(sess.user)
                    }
                },
                onFailure = { err -> 
                    view.post {
                        // context may be null if the fragment was detached before the post ran;
                        // the toast is then skipped.
                        context?.let { Toast.makeText(it, err, Toast.LENGTH_SHORT).show() }
                        // Hides the loading; a session that cannot be refreshed ("9999") signs out
                        HomeResultHandler(this, 1).invoke(err)
                    }
                }
            )
        }

        // FCM Token sync — ask for permission first if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // This is true after an earlier denial that was not permanent, so the request
                // repeats each time the view is created.
                if (shouldShowRequestPermissionRationale(permission)) {
                    requestPermissions(arrayOf(permission), 1001)
                } else {
                    // Without a rationale the permission is requested only once
                    val alreadyRequested = PrefsStore.sharedPreferences.getBoolean("notification_perm_requested", false)
                    if (!alreadyRequested) {
                        PrefsStore.sharedPreferences.edit().putBoolean("notification_perm_requested", true).apply()
                        // Setting the flag before asking means a later view creation will not ask
                        // again, even if this dialog is dismissed.
                        requestPermissions(arrayOf(permission), 1001)
                    }
                }
            } else {
                // The permission is already granted, so the token is fetched right away.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(HomeFragmentCallbacks(this, 0))
            }
        } else {
            // Below API 33 notifications need no runtime permission, so the token is fetched
            // without asking.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(HomeFragmentCallbacks(this, 0))
        }
    }

    /**
     * Each request adds its own showLoading, so the count rises by 2. The dialog closes only after
     * two hideLoading calls, one from each of the incidents and services observers.
     */
    fun loadData() {
        context?.let { showLoading(it) }
        val chartsSession = homeViewModel!!.sessionManager!!
        // Kind 4 routes the response into the incidents event observed in onViewCreated; kind 3
        // below routes into the services event.
        ServiceFactory.createService().getIncidents()!!.enqueue(ResponseCallback2(chartsSession, 4))
        context?.let { showLoading(it) }
        val servicesSession = homeViewModel!!.sessionManager!!
        ServiceFactory.createService().getAvailableServices()!!.enqueue(ResponseCallback2(servicesSession, 3))
    }

    /**
     * Only the call that finds the count at 0 builds a dialog. For example, loadData from 0 shows
     * it on the first call (count 1), and the second call only raises the count to 2.
     */
    fun showLoading(context: Context) {
        if (loadingCount == 0) {
            loadingDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable, so the back key cannot close the dialog while requests are
                // pending, which would leave the count and the dialog out of step.
                setCancelable(false)
                setContentView(R.layout.b0_009_loading_dialog)
                // A transparent window background leaves only the layout's own content visible.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        }
        loadingCount++
    }

    fun hideLoading() {
        // The guard makes surplus calls harmless: the count never goes below 0.
        if (loadingCount > 0) {
            loadingCount--
            if (loadingCount == 0) {
                // Dismissing at 0 and dropping the reference lets the next showLoading build a new
                // dialog. For example, a count of 2 becomes 1 and the dialog stays; 1 becomes 0
                // and it closes.
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    fun setupLayoutManager(mode: Int) {
        val layoutManager = if (mode == 1) {
            // Mode 1 gives three columns; any other value gives a vertical list. Only the layout
            // manager of the services RecyclerView is replaced, and its adapter is left as it is.
            GridLayoutManager(requireContext(), 3)
        } else {
            LinearLayoutManager(requireContext())
        }
        (binding.emptyState as RecyclerView).layoutManager = layoutManager
    }
}
