/*
 * Runs one of two actions for the home fragment, chosen by kind: 0 sends the accept-terms request
 * with the session manager's callback, and any other value finishes the host activity.
 */
package app.home

import app.api.ServiceFactory
import app.async.ResponseCallback2
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment

class HomeFragmentAction(private val fragment: HomeFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Both !! assertions throw if the view model or its session manager is not set
                // yet.
                val viewModel = fragment.homeViewModel!!
                val sessionManager = viewModel.sessionManager!!
                // Terms accepted: the answer goes to updateLiveData (PrefFlagSetter.termsHandler)
                val call = ServiceFactory.createService().acceptTerms()!!
                call.enqueue(ResponseCallback2(sessionManager, 0))
            }

            else -> {
                fragment.requireActivity().finish()
            }
        }
    }
}
