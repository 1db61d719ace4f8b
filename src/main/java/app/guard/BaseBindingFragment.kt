/*
 * Base fragment that holds a view binding for exactly the lifetime of its view, gets an
 * activity-scoped view model and offers dialog helpers. onCreateView fills the binding through
 * createBinding. onViewCreated then fetches the view model and calls setupViews, onViewsReady and
 * onAfterSetup in that order, and onDestroyView clears the binding. The progress dialog is kept in
 * one field so repeated show calls do not stack dialogs, while the timed dialog is tied to the
 * view lifecycle instead.
 */
package app.guard

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.prefs.DialogHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.gov.dalvorix.unifiedsupport.R

abstract class BaseBindingFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the backing field is null
     * outside that span.
     */
    val binding get() = _binding!!

    /**
     * Taken from the activity's ViewModelProvider, so fragments of one activity asking for the
     * same class share one instance; it is only assigned once onViewCreated runs.
     */
    lateinit var viewModel: VM
    abstract fun getViewModelClass(): Class<VM>

    private var progressDialog: Dialog? = null

    fun showProgressDialog(context: Context) {
        // A call while the dialog is already showing does nothing, so at most one progress dialog
        // is referenced at a time.
        if (progressDialog?.isShowing == true) return

        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(R.layout.loading_anim)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        progressDialog = dialog
        dialog.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        // Cleared so the next show call builds a fresh dialog instead of checking a dismissed one.
        progressDialog = null
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun setupViews()
    open fun onAfterSetup() {}
    open fun onViewsReady() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment, which can outlive its view, from holding
        // the destroyed view hierarchy.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViews, because subclasses may read viewModel there.
        viewModel = ViewModelProvider(requireActivity()).get(getViewModelClass())
        setupViews()
        onViewsReady()
        onAfterSetup()

    }

    fun showTimedDialog(context: Context) {
        val timedDialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setContentView(R.layout.dialog_timed_layout)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            findViewById<TextView>(R.id.ok)!!.text = ""

            show()
        }

        // Dismiss automatically after 4 seconds, or when the view is destroyed before then
        viewLifecycleOwner.lifecycleScope.launch {
            try { delay(4000) } finally { timedDialog.dismiss() }
        }
    }

    fun showConfirmDialog(
        title: String,
        message: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        val context = requireContext()

        // requireContext throws if the fragment is not attached; both callbacks are passed on to
        // DialogHelper.showDialog unchanged.
        DialogHelper.showDialog(context, title, message, { onConfirm() }, { onCancel() })
    }
}
