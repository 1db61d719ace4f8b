/*
 * Shows the detail screen for one ticket. onCreate inflates the layout by hand into a
 * ToolbarBinding and reads the IncidentEntity passed under the "Ticket_Item" extra. It registers
 * observers on the view model's statusResult event and its live data, then calls loadTicketDetail,
 * which requests that ticket's work notes. The observers are in place before the request is sent.
 * binding is cleared in onDestroy, so the views can only be reached through it between onCreate
 * and onDestroy.
 */
package sa.gov.dalvorix.unifiedsupport.ui.timeline

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api.ServiceFactory
import app.async.ApiClient
import app.async.ResponseCallback
import app.auth.signin.ToolbarBinding
import app.camera.ObserverDelegate
import app.guard.SecureActivity
import app.guard.SingleLiveEvent
import app.timeline.ui.TimelineLoadCallback
import app.ui.handlers.ClickHandler
import app.util.DispatchLambda
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

class TicketDetailActivity : SecureActivity() {

    var binding: ToolbarBinding? = null
    var viewModel: ApiClient? = null
    var incident: IncidentEntity? = null
    var items: List<*>? = null

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Bind the layout views
        val view = layoutInflater.inflate(2131558440, null, false)
        // Each lookup throws through missingView when the layout lacks the child, so a layout
        // mismatch fails here at startup instead of later at a !! use.
        val backButton = ViewBindings.findChildViewById<ImageButton>(view, 2131361910)
            ?: throw missingView(view, 2131361910)
        val icon = ViewBindings.findChildViewById<SvgImageView>(view, 2131362106)
            ?: throw missingView(view, 2131362106)
        val root = view as LinearLayout
        val list = ViewBindings.findChildViewById<RecyclerView>(view, 2131362302)
            ?: throw missingView(view, 2131362302)
        val title = ViewBindings.findChildViewById<FontedTextView>(view, 2131362481)
            ?: throw missingView(view, 2131362481)
        // Later code reads the back button, icon and title back through the header, body and title
        // fields and casts them to ImageButton, SvgImageView and FontedTextView.
        binding = ToolbarBinding(root, backButton, icon, list, title, 1)
        setContentView(root)

        // Initialize ViewModel
        viewModel = ViewModelProvider(this).get(ApiClient::class.java)

        // This is null when the extra is absent, and loadTicketDetail then does nothing because it
        // runs inside incident?.apply.
        incident = intent.getParcelableExtra("Ticket_Item")

        // enableEdgeToEdge lets content draw under the system bars, so R.id.main is padded by
        // their insets; returning insets unchanged passes them on.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.main)!!
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
            insets
        }

        supportActionBar?.title = getString(R.string.ticket_detail)

        (binding!!.header as ImageButton).setOnClickListener(ClickHandler(this, 8))

        // The status event is created on first use
        val status = viewModel!!.status!!
        // The event object is created only when none exists yet, so an event the view model
        // already holds, for example across a configuration change, is kept and observed.
        if (status.statusResult == null) {
            status.statusResult = SingleLiveEvent()
        }
        status.statusResult!!.observe(this, ObserverDelegate(6, TimelineLoadCallback(this)))
        viewModel!!.live.observe(this, ObserverDelegate(6, DispatchLambda(this, 4)::invoke))

        loadTicketDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * When incident is set, it loads photoURL into the icon at 100 by 100 and sets the title to
     * the service string, a space, then number. It shows a loading dialog and enqueues
     * getWorkNotes for sysId. A null photoURL or sysId throws at its !!.
     */
    private fun loadTicketDetail() {
        incident?.apply {
            val iconUrl = photoURL!!
            (binding!!.body as SvgImageView).loadSvg(100, 100, iconUrl)
            val ticketTitle = getString(R.string.service) + " " + number
            (binding!!.title as FontedTextView).text = ticketTitle

            showLoadingDialog(this@TicketDetailActivity)
            val sysId = incident!!.sysId
            val repository = viewModel!!.status!!
            val call = ServiceFactory.createService().getWorkNotes(sysId)
            // The callback is given the same status holder that onCreate observes, together with
            // the ticket's sysId.
            call!!.enqueue(ResponseCallback(repository, sysId!!, 3))
        }
    }

    /**
     * Builds the exception used when a required child view is missing, naming it by its resource
     * name rather than the bare id.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
