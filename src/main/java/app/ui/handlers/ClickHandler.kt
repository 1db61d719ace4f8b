/*
 * Routes every click through one listener by the integer kind given at construction, casting
 * target to the type that kind expects. The kinds cover a spin-and-pulse animation, sign-out,
 * opening and closing W_V_Ac, submitting a rating survey, back navigation, a connectivity retry on
 * SP_AC, finishing three activities, NavDirections navigation, and a date picker toggle as the
 * fallback. Each branch relies on kind and target being paired correctly; a mismatched pair throws
 * ClassCastException at click time.
 */
package app.ui.handlers

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.auth.signin.DialogHolder
import app.config.DomainKeys
import app.rating.QuestionAnswer
import app.rating.RatingDialogFragment
import app.prefs.PrefsStore
import app.survey.SubmitSurveyRequest
import app.survey.SurveyAnswer
import app.ui.focus.FocusRunnable
import app.util.DomainUtils
import com.google.android.material.datepicker.MaterialDatePicker
import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.ui.custom.AnimatedImageButton
import sa.gov.dalvorix.unifiedsupport.ui.eligibility.E_Ac
import sa.gov.dalvorix.unifiedsupport.ui.login.AU_Ac
import sa.gov.dalvorix.unifiedsupport.ui.policy.W_V_Ac
import sa.gov.dalvorix.unifiedsupport.ui.selector.SE_AC
import sa.gov.dalvorix.unifiedsupport.ui.splash.SP_AC
import sa.gov.dalvorix.unifiedsupport.ui.summary.Su_Ac
import sa.gov.dalvorix.unifiedsupport.ui.timeline.TicketDetailActivity
import sa.gov.dalvorix.unifiedsupport.ui.userdetails.UserDetailsActivity

/**
 * target is held as Any and only cast inside onClick, so nothing is checked at construction; any
 * kind above 10, or a negative one, falls through to the else branch.
 */
class ClickHandler(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (kind) {

            // Kind 0 expects an AnimatedImageButton and animates its rotation, scaleX and scaleY
            // properties by name through ObjectAnimator.
            0 -> {

                val btn =
                    target as AnimatedImageButton

                // Rotation runs 500 ms while both scale animators run 300 ms, so the pulse from 1
                // to 1.5 and back to 1 ends first and the spin finishes alone at full size.
                val rotation = ObjectAnimator.ofFloat(
                    btn,
                    "rotation",
                    0f,
                    360f
                ).apply {
                    duration = 500
                }

                val scaleX = ObjectAnimator.ofFloat(
                    btn,
                    "scaleX",
                    1f,
                    1.5f,
                    1f
                ).apply {
                    duration = 300
                }

                val scaleY = ObjectAnimator.ofFloat(
                    btn,
                    "scaleY",
                    1f,
                    1.5f,
                    1f
                ).apply {
                    duration = 300
                }

                // A fresh AnimatorSet is built on every click and never kept, so a second click
                // starts a new set over one that may still be running.
                AnimatorSet().apply {

                    playTogether(
                        rotation,
                        scaleX,
                        scaleY
                    )

                    start()
                }
            }

            1 -> {

                val activity =
                    target as E_Ac

                // Sign out: clear the stored data of each site and the session, then go back to login
                DomainUtils.clearDomainData(
                    activity,
                    "login.portal.example",
                    DomainKeys.LOGIN
                )

                DomainUtils.clearDomainData(
                    activity,
                    "portal.example",
                    DomainKeys.PORTAL
                )

                DomainUtils.clearDomainData(
                    activity,
                    "helpdesk.example",
                    DomainKeys.SUPPORT
                )

                // Clearing viewModelStore drops this activity's ViewModels before the stored
                // preferences are wiped and the user is marked logged out.
                activity.viewModelStore.clear()

                PrefsStore.clearPreferences()

                PrefsStore.markLoggedOut()

                activity.startActivity(
                    Intent(
                        activity,
                        AU_Ac::class.java
                    )
                )

                // finish runs after AU_Ac is started, so E_Ac is removed and back from the login
                // screen does not return to it.
                activity.finish()
            }

            2 -> {

                val holder =
                    target as DialogHolder

                // The holder's content must be a Context; it both builds and starts the Intent for
                // W_V_Ac.
                val context =
                    holder.content as Context

                context.startActivity(
                    Intent(
                        context,
                        W_V_Ac::class.java
                    )
                )
            }

            3 -> {

                val activity =
                    target as W_V_Ac

                // RESULT_OK is set before finish, because the result is delivered to the caller
                // that started W_V_Ac for a result only when the activity finishes.
                activity.setResult(
                    Activity.RESULT_OK
                )

                activity.finish()
            }

            4 -> {

                val dialog =
                    target as RatingDialogFragment

                // Only recorded answers are checked: submission stops with a toast when nothing
                // was recorded or any recorded value is an empty string, while questions with no
                // entry at all pass this check.
                if (dialog.answers.isEmpty() ||
                    dialog.answers.values.any { it == "" }) {

                    Toast.makeText(
                        dialog.requireContext(),
                        dialog.getString(R.string.survey_mandatory_error),
                        Toast.LENGTH_SHORT
                    ).show()

                    return
                }

                val answersList =
                    mutableListOf<QuestionAnswer>()

                // Questions are handled by type, compared case-insensitively: imagescale answers
                // are always sent, string answers only when non-empty, and other types are
                // skipped; with questions null the list stays empty and that empty list is still
                // submitted.
                dialog.questions?.forEach { question ->

                    var response =
                        dialog.answers[question.sysId]

                    if (question.typeOfQuestion
                            .equals(
                                "imagescale",
                                true
                            )
                    ) {

                        if (response == null) {

                            // A question with no entry in answers is sent as rating 0, and since 0
                            // is neither 25 nor 50, no extra comment is looked for.
                            response = "0"
                        }

                        // A rating goes in the answer slot with null text, whereas string answers
                        // below go in the text slot with an empty answer.
                        answersList.add(
                            QuestionAnswer(
                                question.sysId,
                                response,
                                null
                            )
                        )

                        // Low ratings may carry an extra comment typed into the question's row
                        if (response == "25" ||
                            response == "50") {

                            // The row is matched by the tag on its question_text equalling this
                            // question's sysId. With no match, no extra comment is read.
                            val childView = run {

                                // Children are listed by index and the first whose question_text
                                // tag equals sysId wins; rows without a question_text view yield
                                // null and are passed over.
                                val matched = (0 until (dialog.binding!!.questionsContainer as LinearLayout).childCount).map {
                                    (dialog.binding!!.questionsContainer as LinearLayout).getChildAt(it)
                                }.find { child ->

                                    child.findViewById<TextView>(R.id.question_text)
                                        ?.tag?.toString() == question.sysId
                                }

                                matched
                            }

                            // Both lookups go through childView?., so with no matched row the
                            // input and tag are null and fall back to empty strings.
                            val extraAnswerInput =
                                childView?.findViewById<EditText>(
                                    R.id.low_subquestion_input
                                )

                            val commentIdTag =
                                childView?.findViewById<TextView>(R.id.low_subquestion_text)?.tag?.toString()
                                    ?: ""

                            val extraText =
                                extraAnswerInput?.text?.toString()?.trim() ?: ""

                            // The extra comment is sent under the id tagged on the sub-question, not the
                            // question's own id. It is added only when both that tag and the
                            // trimmed text are non-empty.
                            if (extraText.isNotEmpty() && commentIdTag.isNotEmpty()) {

                                answersList.add(
                                    QuestionAnswer(
                                        commentIdTag,
                                        "",
                                        extraText
                                    )
                                )
                            }
                        }
                    }

                    else if (question.typeOfQuestion
                            .equals(
                                "string",
                                true
                            )
                    ) {

                        // isNullOrEmpty skips both a missing entry and an empty string;
                        // whitespace-only text is still sent because it is not trimmed.
                        if (!response.isNullOrEmpty()) {

                            answersList.add(
                                QuestionAnswer(
                                    question.sysId,
                                    "",
                                    response
                                )
                            )
                        }
                    }
                }

                // The progress dialog cannot be cancelled and has a transparent window so only the
                // progress_alert layout shows; the dialog.progressDialog field is the only
                // reference kept for dismissing it later.
                val progressDialog =
                    Dialog(dialog.requireContext()).apply {

                        // requestWindowFeature must be called before setContentView, which is why
                        // the title is removed first.
                        requestWindowFeature(
                            Window.FEATURE_NO_TITLE
                        )

                        setCancelable(false)

                        setContentView(
                            R.layout.progress_alert
                        )

                        window?.setBackgroundDrawable(
                            ColorDrawable(
                                Color.TRANSPARENT
                            )
                        )

                        show()
                    }

                dialog.progressDialog =
                    progressDialog

                dialog.viewModel?.let { viewModel ->

                    val sysId =
                        dialog.sysId

                    // Each QuestionAnswer becomes a SurveyAnswer with a null text turned into an
                    // empty string, and the list is sent with the dialog's sysId through
                    // sessionManager.loadIncident.
                    val surveyAnswers =
                        answersList.map { answer ->

                            SurveyAnswer(
                                answer.questionId,
                                answer.answer,
                                answer.answerText ?: ""
                            )
                        }

                    viewModel.sessionManager!!.loadIncident(
                        SubmitSurveyRequest(
                            surveyAnswers
                        ),
                        sysId
                    )
                }
            }

            5 -> {

                val activity =
                    target as SE_AC

                // SE_AC's own back handling decides what happens, rather than a direct finish.
                activity.onBackPressed()
            }

            6 -> {

                val activity =
                    target as SP_AC

                // When connected, the snackbar is dismissed, the connectivity receiver
                // unregistered and the config fetch started; otherwise the snackbar is dismissed
                // and FocusRunnable with code 1 is posted to the main looper after 300 ms.
                if (activity.isNetworkConnected()) {

                    activity.errorSnackbar?.dismiss()

                    // unregisterReceiver throws IllegalArgumentException when the receiver is not
                    // registered, for example after an earlier retry already removed it; the empty
                    // catch lets the fetch go ahead regardless.
                    try {

                        activity.unregisterReceiver(
                            activity.connectivityReceiver
                        )

                    } catch (_: Exception) {}

                    activity.fetchConfigAndNavigate()

                } else {

                    activity.errorSnackbar?.dismiss()

                    // A new Handler is created on each click, so repeated offline clicks each
                    // queue their own FocusRunnable.
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed(
                        FocusRunnable(
                            activity,
                            1
                        ), 300
                    )
                }
            }

            7 -> {

                // Kinds 7, 8 and 9 only finish their activity and differ just in the cast that
                // checks target's type.
                val activity =
                    target as Su_Ac

                activity.finish()
            }

            8 -> {

                val activity =
                    target as TicketDetailActivity

                activity.finish()
            }

            9 -> {

                val activity =
                    target as UserDetailsActivity

                activity.finish()
            }

            10 -> {

                // view must be non-null, and findNavController searches from it up through its
                // parents, so the clicked view has to sit inside a navigation host or the call
                // throws.
                Navigation.findNavController(view!!).navigate(
                    target as NavDirections
                )
            }

            else -> {

                val picker =
                    target as MaterialDatePicker<*>

                // The picker's own header-toggle click switches the input mode through members
                // the library keeps private; of that, only the button's checked state can be
                // flipped from here.
                if (picker.isAdded) {
                    (view as? Checkable)?.toggle()
                }
            }
        }
    }
}
