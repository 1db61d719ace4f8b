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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.messaging.FirebaseMessaging
import dashboard.ServiceAdapter
import app.auth.signin.DashboardBinding
import timepicker.ui.GridSpacingDecoration
import app.login.AuthViewModel
import network.ApiManager
import app.prefs.PrefsStore
import sa.gov.dalvorix.unifiedsupport.R
import app.async.AccountViewModel
import app.async.HomeViewModel
import app.async.ProfileViewModel
import session.ResponseCallback
import app.async.RetryingSessionManager

class HomeFragment : Fragment() {

    private var _binding: DashboardBinding? = null
    private val weatherViewModel: ProfileViewModel by activityViewModels()

    private var homeViewModel: HomeViewModel? = null
    private var accountViewModel: AccountViewModel? = null

    private var recentItems: List<Service> = emptyList()
    private var favorites: List<Service> = emptyList()
    private var services: List<Service> = emptyList()

    private var pendingItems: List<HomeItem>? = null

    // 1 shows the services as a grid, anything else as a list
    private var viewMode = 1

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: ServiceAdapter

    private var authViewModel: AuthViewModel? = null

    private lateinit var loginLauncher: ActivityResultLauncher<Intent>
    private var loadingDialog: Dialog? = null
    private var loadingCount = 0
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Scoped to this fragment, so these view models outlive view recreation but not the
        // fragment itself.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]

        // Start with a fresh session manager after a logout
        val viewModel = homeViewModel
        if (viewModel != null) {
            // Checked in onCreateView because onViewCreated reads homeViewModel.sessionManager and
            // needs the replacement already in place.
            val isLoggedOut = PrefsStore.sharedPreferences.getBoolean("user_logged_out", false)
            if (isLoggedOut) {
                // Clearing the shared instance makes getInstance build a new manager. Events left
                // over from the previous session are then not replayed to the observers below.
                RetryingSessionManager.instance = null
                viewModel.sessionManager = RetryingSessionManager.getInstance()

                // Reset the flag AFTER using it
                PrefsStore.sharedPreferences.edit().putBoolean("user_logged_out", false).apply()
            }
        }

        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]

        _binding = DashboardBinding.inflate(inflater, container, false)

        findNavController()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 matches the request code passed to requestPermissions below. Only one permission is
        // requested, so only the first result is checked.
        if (requestCode == 1001 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                val token = task.result
                // The token is stored only when it differs from the last saved one. A failed fetch
                // leaves the saved value untouched.
                if (token == PrefsStore.getString("last_fcm_token")) return@addOnCompleteListener
                PrefsStore.putString("last_fcm_token", token)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers
        homeViewModel!!.sessionManager!!.errorEvent.observe(viewLifecycleOwner) { }
        homeViewModel!!.sessionManager!!.chartsEvent.observe(viewLifecycleOwner) {
            hideLoading()
        }
        homeViewModel!!.sessionManager!!.servicesEvent.observe(viewLifecycleOwner) {
            hideLoading()
        }
        homeViewModel!!.sessionManager!!.accountEvent.observe(viewLifecycleOwner) {
            hideLoading()
        }
        homeViewModel!!.sessionManager!!.ticketsData.observe(viewLifecycleOwner) {
            hideLoading()
        }
        homeViewModel!!.layoutMode.observe(viewLifecycleOwner) { mode ->
            setupLayoutManager(mode)
        }

        val binding = binding

        binding.maskedRecyclerView.let { rv ->
            rv.addItemDecoration(GridSpacingDecoration())
        }

        binding.legend.chart.setNoDataText("") // Hide default text

        // Returning from login always navigates to nav_home, whatever result the activity set.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            findNavController().navigate(R.id.nav_home)
        }

        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Reapplies the current layout when returning from settings.
                setupLayoutManager(viewMode)
            }

        binding.chart.apply {
            setOnRefreshListener {

                loadData()
            }
        }

        binding.title.setOnClickListener {
            findNavController().navigate(
                R.id.globalSearchFragment
            )
        }

        _binding?.let { homeBinding ->
            homeBinding.legend.totalLabel.setOnClickListener {
                val action = HomeFragmentDirections.actionNavHomeToTabNavigation()
                findNavController().navigate(action)
            }
        }

        binding.legend.amount.setOnClickListener {
            val action = HomeFragmentDirections.actionNavHomeToTabNavigation()
            findNavController().navigate(action)

        }

        binding.legend.title.setOnClickListener {
            val action = HomeFragmentDirections.actionNavHomeToTabNavigation()
            findNavController().navigate(action)
        }

        binding.totalLabel.setOnClickListener {
            val action = HomeFragmentDirections.actionNavHomeToGlobalSearchFragment(
                searchType = "history"
            )
            findNavController().navigate(action)
        }

        binding.amount.setOnClickListener {
            val action = HomeFragmentDirections.actionNavHomeToGlobalSearchFragment(
                searchType = "notif"
            )
            findNavController().navigate(action)
        }

        // Load profile display
        if (PrefsStore.getBoolean("USER_LOADED")) {
            val arabicName = PrefsStore.getString("FullNameArabic")
            // The Arabic name is preferred; the English name is used only when the Arabic one is
            // empty.
            val cleanName = if (arabicName.isNotEmpty()) arabicName
                             else PrefsStore.getString("FullNameEnglish")
            binding.header.userName.text = cleanName

            loadData()
        } else {
            // This showLoading is matched by the hideLoading in onSuccess or in onFailure. On
            // success, loadData runs first, so the count goes 1 → 3 → 2 and the dialog never
            // flickers closed between steps.
            context?.let { showLoading(it) }
            authViewModel?.checkSession(
                existingToken = PrefsStore.getString("access_token"),
                onSuccess = { sess -> 
                    PrefsStore.saveUser(sess.user)
                    val name = if (sess.user.FullNameArabic.isNotEmpty()) sess.user.FullNameArabic else sess.user.FullNameEnglish
                    view.post { binding.header.userName.text = name }
                    loadData()
                    hideLoading()
                },
                onFailure = { err -> 
                    view.post { context?.toast(err) }
                    hideLoading() 
                }
            )
        }

        // FCM Token sync — ask for permission first if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    requestPermissions(arrayOf(permission), 1001)
                } else {
                    // Without a rationale the permission is requested only once
                    val alreadyRequested = PrefsStore.sharedPreferences.getBoolean("notification_perm_requested", false)
                    if (!alreadyRequested) {
                        // The flag is set before the request, so a later denial still counts as
                        // "already requested".
                        PrefsStore.sharedPreferences.edit().putBoolean("notification_perm_requested", true).apply()
                        requestPermissions(arrayOf(permission), 1001)
                    }
                }
            } else {
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!task.isSuccessful) return@addOnCompleteListener
                    val token = task.result
                    if (token == PrefsStore.getString("last_fcm_token")) return@addOnCompleteListener
                    PrefsStore.putString("last_fcm_token", token)
                }
            }
        } else {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                val token = task.result
                if (token == PrefsStore.getString("last_fcm_token")) return@addOnCompleteListener
                PrefsStore.putString("last_fcm_token", token)
            }
        }
    }

    /**
     * Each request adds its own showLoading, so the count rises by 2. The dialog closes only after
     * two hideLoading calls, one from each of the chartsEvent and servicesEvent observers.
     */
    fun loadData() {
        context?.let { showLoading(it) }
        val chartsSession = homeViewModel!!.sessionManager!!
        ApiManager.api().getChartsData()!!.enqueue(ResponseCallback(chartsSession, 3))
        context?.let { showLoading(it) }
        val servicesSession = homeViewModel!!.sessionManager!!
        ApiManager.api().getServices()!!.enqueue(ResponseCallback(servicesSession, 4))
    }

    /**
     * Reference-counted loading dialog: it is built and shown only when the count goes from 0 to
     * 1, and later calls just add to the count. It is not cancelable, so it stays up until every
     * matching hideLoading has run.
     */
    fun showLoading(context: Context) {
        if (loadingCount == 0) {
            loadingDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(R.layout.b0_009_loading_dialog)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        }
        loadingCount++
    }

    /**
     * Calls made while the count is already 0 are ignored, so the count never goes below 0. The
     * dialog is dismissed and dropped only when the count returns to 0.
     */
    fun hideLoading() {
        if (loadingCount > 0) {
            loadingCount--
            if (loadingCount == 0) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    fun setupLayoutManager(mode: Int) {
        // Mode 1 gives a 3-column grid; any other value gives a single-column list. requireContext
        // throws if the fragment is detached.
        val layoutManager = if (mode == 1) {
            GridLayoutManager(requireContext(), 3)
        } else {
            LinearLayoutManager(requireContext())
        }
        binding.maskedRecyclerView.layoutManager = layoutManager
    }
}
