package listeners

import android.content.Intent
import android.view.View
import app.async.CallbackRunner
import sa.gov.dalvorix.unifiedsupport.ui.about.AboutActivity
import sa.gov.dalvorix.unifiedsupport.ui.cam.building.Ca_Ac
import sa.gov.dalvorix.unifiedsupport.ui.deleteaccount.De_Ac
import sa.gov.dalvorix.unifiedsupport.ui.policy.W_V_Ac
import sa.gov.dalvorix.unifiedsupport.ui.settings.Se_Fr
import sa.gov.dalvorix.unifiedsupport.ui.userdetails.UserDetailsActivity

/**
 * One listener for the settings rows; row picks the action: 0 user details, 1 sign out,
 * 2 about, 3 update user info (the new-ticket wizard on the stored service), 4 delete account,
 * 5 terms and privacy policy.
 */
class SettingsClickListener(private val fragment: Se_Fr, private val row: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = fragment.requireContext()
        when (row) {
            0 -> fragment.startActivity(Intent(context, UserDetailsActivity::class.java))
            // CallbackRunner kind 4 clears the sites' data and the session, then opens login.
            1 -> CallbackRunner(fragment, 4).invoke()
            2 -> fragment.startActivity(Intent(context, AboutActivity::class.java))
            3 -> fragment.startActivity(
                Intent(context, Ca_Ac::class.java).putExtra("TAG_Service_Item_update_info", true)
            )
            4 -> fragment.startActivity(Intent(context, De_Ac::class.java))
            else -> fragment.startActivity(Intent(context, W_V_Ac::class.java))
        }
    }
}
