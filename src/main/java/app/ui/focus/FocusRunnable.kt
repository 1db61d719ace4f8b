package app.ui.focus

import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedEditText
import sa.gov.dalvorix.unifiedsupport.ui.selector.SE_AC
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

/**
 * A delayed step, chosen by kind. Kind 0 makes SE_AC's search field focusable again after a
 * category tap took its focus away; kind 1 shows SP_AC's no-network snackbar again after a retry
 * that found no connection.
 */
class FocusRunnable(private val activity: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val searchField = (activity as SE_AC).binding?.failureHandler as FontedEditText? ?: return
                searchField.isFocusable = true
                searchField.isFocusableInTouchMode = true
            }
            else -> (activity as SP_AC).showNoNetworkSnackbar()
        }
    }
}
