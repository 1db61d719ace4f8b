/*
 * Runs one of two main-thread jobs for HomeFragment: kind 0 stops the swipe-refresh animation, and
 * any other kind builds and shows a dialog with a checkbox and two buttons. The dialog path
 * inflates a layout and checks each required child view in turn. It wraps them in a ToolbarBinding
 * held by a DialogHolder and wires the buttons to HomeFragmentAction 0 and 1. Last, it sets the
 * window's background, dim, width and animation, fades the content in and shows the dialog.
 */
package app.home

import android.app.Dialog
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.auth.signin.DialogHolder
import app.auth.signin.ToolbarBinding
import app.ui.handlers.ClickHandler
import listeners.DialogButtonClickListener
import listeners.TermsCheckedChangeListener
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedTextView
import sa.gov.dalvorix.unifiedsupport.ui.home.HomeFragment

class HomeFragmentRunnable(val fragment: HomeFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (fragment.binding.chart as SwipeRefreshLayout).isRefreshing = false
            else -> {
                // requireActivity throws if the fragment is no longer attached when this runnable
                // fires.
                val activity = fragment.requireActivity()
                val h = DialogHolder(activity)
                val acceptAction = HomeFragmentAction(fragment, 0)
                val declineAction = HomeFragmentAction(fragment, 1)
                // A finishing activity gets no dialog, because its window is going away and
                // showing one there can fail.
                if (!activity.isFinishing) {
                    h.dialog = Dialog(activity)
                    // Inflated with no parent, so no container layout params apply; the dialog
                    // window's size is set further down.
                    val view = LayoutInflater.from(activity).inflate(2131558465, null, false)
                    // Looks up every required child view; id holds the one that is checked last
                    var id = 2131361906
                    // Each lookup runs only if the previous one found its view. The first one that
                    // returns null leaves id pointing at that view and falls through to the
                    // exception at the end.
                    val header = ViewBindings.findChildViewById<FontedButton>(view, 2131361906)
                    if (header != null) {
                        id = 2131361913
                        val body = ViewBindings.findChildViewById<FontedButton>(view, 2131361913)
                        if (body != null) {
                            id = 2131362253
                            val footer = ViewBindings.findChildViewById<CheckBox>(view, 2131362253)
                            if (footer != null) {
                                id = 2131362418
                                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362418) != null) {
                                    id = 2131362450
                                    if (ViewBindings.findChildViewById<FontedTextView>(view, 2131362450) != null) {
                                        id = 2131362518
                                        val title = ViewBindings.findChildViewById<FontedTextView>(view, 2131362518)
                                        if (title != null) {
                                            // header holds the checkbox and footer the accept
                                            // button, as TermsCheckedChangeListener reads them.
                                            h.binding = ToolbarBinding(view as LinearLayout, footer as android.view.View, body as android.view.View, header, title, 2)
                                            // The title bar is dropped before setContentView
                                            // because window features must be requested before
                                            // content is added.
                                            h.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                            h.dialog.setContentView(h.binding.root)
                                            (h.binding.footer as FontedButton).setOnClickListener(DialogButtonClickListener(
                                                acceptAction,
                                                h,
                                                0
                                            ))
                                            (h.binding.body as FontedButton).setOnClickListener(DialogButtonClickListener(
                                                declineAction,
                                                h,
                                                1
                                            ))
                                            (h.binding.header as CheckBox).setOnCheckedChangeListener(TermsCheckedChangeListener(h, 0))
                                            (h.binding.title as FontedTextView).setOnClickListener(ClickHandler(h, 2))
                                            // The window can be null, so styling is skipped then.
                                            // Otherwise it gets a background, 50% dim and 90% of
                                            // the screen width with height fitted to content; on a
                                            // 1080-pixel-wide display the dialog is 972 pixels
                                            // wide.
                                            val window = h.dialog.window
                                            if (window != null) {
                                                window.setBackgroundDrawableResource(2131230915)
                                                window.setDimAmount(0.5f)
                                                window.setLayout(
                                                    (window.context.resources.displayMetrics.widthPixels * 0.9).toInt(),
                                                    WindowManager.LayoutParams.WRAP_CONTENT
                                                )
                                                window.setWindowAnimations(2132082984)
                                            }
                                            // The fade-in runs on the content view itself,
                                            // separately from the window animation set above.
                                            val animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
                                            h.binding.root.startAnimation(animation)
                                            h.dialog.show()
                                            // Returning here skips the exception, so it is reached
                                            // only when some lookup returned null.
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The message names the last id tried. For example, if the two buttons were
                    // found but the CheckBox was not, id holds the CheckBox id and its resource
                    // name is reported.
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
                }
            }
        }
    }
}
