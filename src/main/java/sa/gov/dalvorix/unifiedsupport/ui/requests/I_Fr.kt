package sa.gov.dalvorix.unifiedsupport.ui.requests

import android.content.Intent
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.api.ServiceFactory
import app.async.CallbackRunner
import app.async.HomeViewModel
import app.async.ResponseCallback2
import app.auth.signin.TicketListBinding
import app.camera.ObserverDelegate
import app.guard.BaseBindingFragment
import app.prefs.RetryClickListener
import app.ui.tickets.IncidentClickListener
import app.ui.tickets.TicketAdapter
import com.google.android.material.snackbar.Snackbar
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import ticketlist.ListCallback
import ticketlist.SearchTextWatcher
import ticketlist.TicketsObserver

/**
 * Incident list. It can open with a pre-filtered list passed in arguments instead of fetching
 * first.
 */
class I_Fr : BaseBindingFragment<TicketListBinding, HomeViewModel>(), IncidentClickListener {
    // The adapter responsible for displaying the list of tickets
    var listAdapter: TicketAdapter? = null

    // Flags and parameters for filtering logic
    var filtered: Boolean = false
    /**
     * An empty value means setupList shows the whole list unfiltered.
     */
    var stateFilter = ""

    var tickets: ArrayList<IncidentEntity> = ArrayList()
    /**
     * When false, exactly one fetchTickets call is skipped, then the flag resets.
     */
    var loadEnabled: Boolean = true
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    // The ViewModel class used by this fragment
    override fun getViewModelClass(): Class<HomeViewModel> =
        HomeViewModel::class.java

    // Factory method to inflate the layout specific to the Ticket List UI
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): TicketListBinding {
        val view = inflater.inflate(2131558470, container, false)
        // The ID being checked is remembered so the exception names the first missing view.
        var missingId = 2131362033
        val searchInput = ViewBindings.findChildViewById<FontedEditText>(view, 2131362033)
        if (searchInput != null) {
            missingId = 2131362321
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362321)
            if (recyclerView != null) {
                missingId = 2131362401
                val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, 2131362401)
                if (swipeRefresh != null) {
                    // The layout root must be a ConstraintLayout, otherwise this cast throws.
                    return TicketListBinding(view as ConstraintLayout, searchInput, recyclerView, swipeRefresh)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onAfterSetup() {
        // Search input TextWatcher to handle text changes for filtering
        binding.searchInput.addTextChangedListener(SearchTextWatcher(this, 0))
    }

    // Swipe-to-refresh configuration and listener setup
    override fun setupViews() {
        // The refresh spinner stops 50 px above its start, without scaling.
        binding.swipeRefresh.setProgressViewEndTarget(false, -50)
        binding.swipeRefresh.setOnRefreshListener(ListCallback(this))
    }

    // Method executed after all views are inflated, binds ViewModel and LiveData observers
    override fun onViewsReady() {
        // === Handle filtering from arguments ===
        if (arguments?.isEmpty == false) {
            val args = arguments
            if (args != null) {
                // Extract the filter status code passed in the arguments
                val filterStatus = args.getInt("ticketFilter")
                // Only 0, 1 and 2 set a filter; other codes leave it empty. A missing key reads as
                // 0, so it filters on "0".
                when (filterStatus) {
                    0 -> stateFilter = filterStatus.toString()
                    1 -> stateFilter = filterStatus.toString()
                    2 -> stateFilter = filterStatus.toString()
                }
                filtered = true // Mark that the list should be filtered upon display

                // Retrieve the list of pre-filtered tickets passed via Arguments
                tickets = args.getParcelableArrayList("TicketsFiltered")!!
                setupList() // Display the list immediately
                // This makes the fetchTickets call below return early without a network request.
                loadEnabled = false // Skip the initial network fetch since we have data
            }
        }
        // This must be registered before the fragment reaches STARTED, or registration throws
        // IllegalStateException.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ListCallback(this)
        )
        val sessionManager = viewModel.sessionManager!!
        // The LiveData is created on demand so there is always something to observe before the
        // first response.
        if (sessionManager.userLiveData == null) {
            sessionManager.userLiveData = MutableLiveData()
        }
        // Both observers are tied to the view lifecycle, so they detach when the view is destroyed
        // and never touch a stale binding.
        sessionManager.userLiveData!!.observe(viewLifecycleOwner, ObserverDelegate(3, TicketsObserver(this, 0)))
        viewModel.stateLiveData.observe(viewLifecycleOwner, ObserverDelegate(3, TicketsObserver(this, 1)))
        // Trigger the network call to fetch fresh ticket data
        fetchTickets()
    }

    // Handles the network request to fetch the ticket list
    fun fetchTickets() {
        // Skip network call if we already have data (from args)
        if (!loadEnabled) {
            // The flag is restored so the next call, such as a swipe refresh, does fetch.
            loadEnabled = true
            return
        }

        context?.let { showProgressDialog(it) }
        // Check Network Connectivity
        val activeNetworkInfo = (requireContext().getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
        // A null value means there is no active default network.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            // When the view is already gone, nothing is shown.
            this.view?.let { view ->
                // Show a Snackbar message indicating no internet connection
                Snackbar.make(view, getString(R.string.no_wi_fi_connectivity), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.try_again), RetryClickListener({ CallbackRunner(this, 2).invoke() }, 1))
                    .setBackgroundTint(ContextCompat.getColor(view.context,
                        R.color.alertRedColor
                    ))
                    .setTextColor(ContextCompat.getColor(view.context, android.R.color.white))
                    .show()
            }
            dismissProgressDialog()
            return // Stop function execution
        }

        val sessionManager = this.viewModel.sessionManager!!
        // Create the API service instance
        val apiService = ServiceFactory.createService()
        // Prepare the ticket list call

        val call = apiService.getIncidents()
       // Execute the network call asynchronously, handling response within ResponseCallback2

        call.enqueue(ResponseCallback2(sessionManager, 4))
    }

    // Sets up the RecyclerView and its adapter, applies filtering passed from the arguments
    fun setupList() {
        // Initialize the adapter with the current list of tickets (which may be pre-filtered)
        this.listAdapter = context?.let { TicketAdapter(tickets, it, this) }
        // A null context leaves listAdapter null, and the !! below then throws when filtered.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = listAdapter

        // Apply local filter if a filter state was provided
        if (filtered) {
                val adapter = listAdapter!!
                val stateId = stateFilter

                val baseList = adapter.ticketList

                // 1. Calculate the new list first
                val newList = if (stateId.isEmpty()) {
                    baseList
                } else {
                    baseList.filter { incident ->
                        incident.mobileStateId == stateId
                    }
                }

                // 2. Assign and Notify
                adapter.filteredList = newList
                // The whole filtered list is replaced, so every row is rebound.
                adapter.notifyDataSetChanged()

        }
    }
}
