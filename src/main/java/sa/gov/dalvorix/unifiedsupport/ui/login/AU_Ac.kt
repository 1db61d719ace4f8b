/*
 * Shows a sign-in screen and receives the ID token that results from it. onCreate inflates the
 * layout and checks each required child view by ID. It then builds the binding, marks the window
 * secure and registers this activity as AuthSession.authService. From then on, handleOAuthToken
 * can be reached through the session and hands the token to a coroutine tied to this activity's
 * lifecycle. onDestroy drops the binding and removes the registration, but only if the session
 * still points at this instance.
 */
package sa.gov.dalvorix.unifiedsupport.ui.login

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.auth.signin.ItemCardBinding
import app.guard.SecureActivity
import app.login.AnimationEndListener
import app.login.LoginOptionClickListener
import app.login.SaveTokensCoroutine
import auth.AuthSession
import auth.OAuthTokenHandler
import config.DebugConfig
import launcher.CoroutineLauncher
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.UnifiedSupportApp
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView

class AU_Ac : SecureActivity(), OAuthTokenHandler {

    companion object {
        const val INITIAL_STATE = 0
    }
    /**
     * Assigned only after every required view is found, and cleared in onDestroy, so the `!!` uses
     * in onCreate rely on the assignment just before them.
     */
    var binding: ItemCardBinding? = null

    /**
     * The token is never logged, only a fixed marker when debug logging is on. Saving runs in
     * lifecycleScope, so it is cancelled if the activity is destroyed first.
     */
    override fun handleOAuthToken(idToken: String) {
        val entity = UnifiedSupportApp.instance
        if (DebugConfig.get().loggingEnabled) {
            Log.w("OAuthManager", "OA_id_Token: on intent 2")
        }
        CoroutineLauncher.launch(
            lifecycleScope,
            null,
            SaveTokensCoroutine(idToken, this, null),
            3
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Inflate the layout and look up every required view, remembering the ID that is checked
        val view = layoutInflater.inflate(2131558429, null, false)
        // missingId is always set before the lookup it names. For example, if the FontedButton
        // lookup returns null, missingId already holds 2131361919, and the exception reports that
        // resource.
        var missingId = 2131361917
        val imageButton = ViewBindings.findChildViewById<ImageButton>(view, 2131361917)
        if (imageButton != null) {
            missingId = 2131361919
            val loginButton = ViewBindings.findChildViewById<FontedButton>(view, 2131361919)
            if (loginButton != null) {
                missingId = 2131362099
                // The ImageView, ProgressBar and WebView are only checked for presence and are not
                // stored in the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, 2131362099) != null) {
                    missingId = 2131362141
                    val contentLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362141)
                    if (contentLayout != null) {
                        missingId = 2131362158
                        if (ViewBindings.findChildViewById<ProgressBar>(view, 2131362158) != null) {
                            // The inflated root must be a RelativeLayout; any other root type
                            // fails this cast with a ClassCastException.
                            val root = view as RelativeLayout
                            missingId = 2131362512
                            val titleText = ViewBindings.findChildViewById<FontedTextView>(view, 2131362512)
                            if (titleText != null) {
                                missingId = 2131362529
                                val lineView = ViewBindings.findChildViewById<View>(view, 2131362529)
                                if (lineView != null) {
                                    missingId = 2131362544
                                    if (ViewBindings.findChildViewById<WebView>(view, 2131362544) != null) {
                                        binding = ItemCardBinding(root, imageButton, loginButton, contentLayout, titleText, lineView)

                                        setContentView(root)
                                        // FLAG_SECURE keeps the window out of screenshots and
                                        // non-secure displays.
                                        window.setFlags(
                                            WindowManager.LayoutParams.FLAG_SECURE,
                                            WindowManager.LayoutParams.FLAG_SECURE,
                                        )
                                        // Registration happens only after the layout is fully set
                                        // up, so a token callback arriving through the session
                                        // finds a complete screen.
                                        AuthSession.authService = this
                                        // Both buttons use LoginOptionClickListener, told apart
                                        // only by the second argument: 0 here and 1 for the image
                                        // button.
                                        binding!!.loginButton.setOnClickListener(LoginOptionClickListener(this, 0))
                                        val titleAnimation = AnimationUtils.loadAnimation(this, R.anim.login_title)
                                        val lineAnimation = AnimationUtils.loadAnimation(this, R.anim.login_content)
                                        // This is a second instance of the same animation rather
                                        // than reusing lineAnimation, so the end listener fires only
                                        // for the content layout.
                                        val contentAnimation = AnimationUtils.loadAnimation(this, R.anim.login_content)
                                        binding!!.titleText.startAnimation(titleAnimation)
                                        binding!!.lineView.startAnimation(lineAnimation)
                                        // Visibility is set to VISIBLE after the title and line
                                        // animations start, so the views appear already animating.
                                        binding!!.contentLayout.visibility = View.VISIBLE
                                        binding!!.titleText.visibility = View.VISIBLE
                                        binding!!.lineView.visibility = View.VISIBLE
                                        binding!!.imageButton.setOnClickListener(LoginOptionClickListener(this, 1))
                                        contentAnimation.setAnimationListener(AnimationEndListener())
                                        binding!!.contentLayout.startAnimation(contentAnimation)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null. The ID is turned into its resource name so
        // the error names the view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Releases the view references held by the binding once the activity is gone.
        this.binding = null
        // A destroyed screen takes no more tokens and is not kept by the session
        if (AuthSession.authService === this) AuthSession.authService = null
    }
}
