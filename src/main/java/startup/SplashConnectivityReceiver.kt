package startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.handlers.ClickHandler
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

/** The splash screen's connectivity receiver: a change runs the same path as its retry (ClickHandler kind 6). */
class SplashConnectivityReceiver(private val activity: SP_AC) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (activity.isNetworkConnected()) ClickHandler(activity, 6).onClick(null)
    }
}
