package app.login

import android.view.animation.Animation

/**
 * Listener of the login screen's content animation. The content is made visible when the
 * animation starts (AU_Ac), so no step of the animation needs an action.
 */
class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}
}
