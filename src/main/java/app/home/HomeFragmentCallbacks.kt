/*
 * Serves as three callbacks for HomeFragment. Activity results reload the data on RESULT_OK, with
 * both kinds doing the same. Pull-to-refresh reloads and clears the spinner 500 ms later. A
 * completed push-token task registers the token with the server when it is new or not yet
 * confirmed. That path stores the token and subscribes the preferences handler to the view model's
 * success event before it enqueues the upload.
 */
package app.home

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ServiceFactory
import app.async.TokenCallback
import app.camera.ObserverDelegate
import app.guard.SingleLiveEvent
import app.prefs.PrefsStore
import config.DebugConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment

class HomeFragmentCallbacks(val fragment: HomeFragment, val kind: Int) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener, OnCompleteListener<String> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> if (result.resultCode == Activity.RESULT_OK) {
                fragment.loadData()
            }

            else -> if (result.resultCode == Activity.RESULT_OK) {
                fragment.loadData()
            }
        }
    }

    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            if (DebugConfig.current().isDebug) {
                Log.d("FCM", "Token received")
            }
            // Uploads only when the token differs from the stored one or ReDeId_UPDATED is false;
            // PrefFlagSetter.updateDeviceIdHandler sets that flag on a 200 answer.
            if (token != PrefsStore.getString("ReDeId") || !PrefsStore.getBoolean("ReDeId_UPDATED")) {
                // The token is stored before the upload. If the upload never gets a 200, the same
                // token comes back next time and only the still-false ReDeId_UPDATED flag triggers
                // another attempt.
                PrefsStore.putString("ReDeId", token!!)
                val tokenCallback = fragment.viewModel!!.tokenCallback!!
                // The live event is created on first use
                if (tokenCallback.success == null) {
                    tokenCallback.success = SingleLiveEvent()
                }
                // The observer is tied to the fragment's view lifecycle, or to the fragment's own
                // once its view is gone.
                tokenCallback.success!!.observe(fragment.viewLifecycleOwnerLiveData.value ?: fragment, ObserverDelegate(1, PrefFlagSetter.updateDeviceIdHandler))
                val requestCallback = fragment.viewModel!!.tokenCallback!!
                val headers = mapOf(
                    "Value" to token,
                    "OSTypeId" to 1.toString()
                )
                if (DebugConfig.current().isDebug) {
                    Log.d("FCM", "Refreshed token")
                }
                val call = ServiceFactory.createService().updateDeviceId(headers)
                call!!.enqueue(TokenCallback(requestCallback, 2))
            }
        } else {
            // A failed token task is only logged, and only in debug builds; nothing here schedules
            // a retry.
            val message = task.exception!!.message
            if (DebugConfig.current().isDebug) {
                Log.e("FCM", message!!)
            }
        }
    }

    override fun onRefresh() {
        fragment.loadData()
        // HomeFragmentRunnable kind 0 turns off the refresh indicator 500 ms after loadData is
        // called.
        Handler(Looper.getMainLooper()).postDelayed(HomeFragmentRunnable(fragment, 0), 500)
    }
}
