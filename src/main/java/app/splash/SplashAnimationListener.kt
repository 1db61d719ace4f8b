package app.splash

import android.view.animation.Animation
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC

/**
 * Listener of the splash logo animation, attached once the remote config is fetched. The splash
 * screen moves on by itself (SP_AC.authenticateOrProceed), so no step of the animation needs an
 * action.
 */
class SplashAnimationListener(val activity: SP_AC) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
