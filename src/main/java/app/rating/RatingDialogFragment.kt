/*
 * Shows a bottom sheet with one card per rating question passed in its arguments, collects answers
 * into a shared map, and reacts to the submission result. onCreateView runs first: it inflates and
 * binds the views and gets the ApiClient view model. onViewCreated then reads the arguments,
 * builds the cards and subscribes to the result and failure events. Rating icon listeners write
 * into answers keyed by question sysId. Binding must stay non-null until onDestroyView clears it.
 */
package app.rating

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.async.ApiClient
import app.async.TaskRunnable
import app.auth.signin.DialogHolder
import app.ui.handlers.ClickHandler

import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.rating.Question
import sa.gov.dalvorix.unifiedsupport.ui.custom.FontedButton
import sa.gov.dalvorix.unifiedsupport.ui.ticketdetials.TI_DT_AC

class RatingDialogFragment : BottomSheetDialogFragment() {
    var binding: DialogHolder? = null
    var viewModel: ApiClient? = null
    var sysId: String = ""
    var questions: ArrayList<Question>? = null
    /**
     * Insertion-ordered map from question sysId to answer. Re-rating a question replaces its value
     * but keeps its first position.
     */
    val answers = LinkedHashMap<String, String>()
    /**
     * Dismissed and reset to null whenever a result or failure arrives.
     */
    var progressDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558444, container, false)
        // Tracks the ID being looked up so the exception names the first view not found.
        var missingId = 2131362297
        val questionsContainer = ViewBindings.findChildViewById<LinearLayout>(view, 2131362297)
        if (questionsContainer != null) {
            missingId = 2131362395
            val submitButton = ViewBindings.findChildViewById<FontedButton>(view, 2131362395)
            if (submitButton != null) {
                // The inflated root is cast to LinearLayout, so a different root type throws
                // ClassCastException here.
                binding = DialogHolder(view as LinearLayout, 0, questionsContainer, submitButton)
                // Scoped to this fragment rather than its activity.
                viewModel = ViewModelProvider(this)[ApiClient::class.java]
                return binding!!.root as LinearLayout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding!! uses such as those in setupDynamicQuestions would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bundle or key leaves questions null, and then no cards are built.
        questions = arguments?.getParcelableArrayList("questions")
        sysId = arguments?.getString("SYS_ID") ?: ""

        questions?.let { list ->
            setupDynamicQuestions(list)
        }

        (binding!!.submitButton as FontedButton).setOnClickListener(ClickHandler(this, 4))

        // Observers use viewLifecycleOwner, so they stop with the view rather than the fragment. A
        // null sessionManager throws here.
        viewModel?.let { model ->
            model.sessionManager!!.cache.observe(viewLifecycleOwner) { result ->
                progressDialog?.dismiss()
                progressDialog = null
                // Only the exact string "200" counts as success. Any other value just closes the
                // progress dialog and keeps the sheet open.
                if (result == "200") {
                    (activity as? TI_DT_AC)?.let { activity ->
                        activity.setResult(Activity.RESULT_OK)
                        // Show success message
                        val successDialog = Dialog(activity)
                        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        successDialog.setCancelable(true)
                        successDialog.setContentView(2131558567)
                        successDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val messageText: TextView = successDialog.findViewById<TextView>(R.id.message_text)!!
                        messageText.text = getString(R.string.rating_success)
                        successDialog.show()
                        val handler = Handler(Looper.getMainLooper())
                        // The success dialog stays shown while a TaskRunnable is posted to the
                        // main looper to run after 4000 ms.
                        handler.postDelayed(TaskRunnable(5, activity, successDialog), 4000)
                    }
                    // Runs even when the host is not TI_DT_AC, in which case no result is set and
                    // no dialog appears.
                    dismiss()
                }
            }
        }

        // Failures only remove the progress dialog; the sheet stays open with its answers intact.
        viewModel?.failureEvent?.observe(viewLifecycleOwner) { result ->
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    private fun setupDynamicQuestions(questions: List<Question>) {
        // Clearing the container first means a repeated call rebuilds the cards rather than
        // duplicating them.
        val inflater = LayoutInflater.from(context)
        (binding!!.questionsContainer as LinearLayout).removeAllViews()
        // Matching is case-insensitive, so "ImageScale" selects the first branch. Types other than
        // the two handled are skipped.
        questions.forEach { question ->
            when (question.typeOfQuestion.lowercase()) {
                "imagescale" -> {
                    // Inflate imagescale question card with inner sub-question
                    val cardView = inflater.inflate(
                        2131558479,
                        binding!!.questionsContainer as LinearLayout,
                        false
                    )
                    val questionText = cardView.findViewById<TextView>(R.id.question_text)!!
                    val subQuestionText = cardView.findViewById<TextView>(R.id.low_subquestion_text)!!
                    val subQuestionInput = cardView.findViewById<EditText>(R.id.low_subquestion_input)!!

                    // Each icon's listener receives this same list, so one click can reset all
                    // five.
                    val ratingIcons = listOf<ImageView>(
                        cardView.findViewById<ImageView>(R.id.icon_nofsatisfication)!!,
                        cardView.findViewById<ImageView>(R.id.icon_low_satisfication)!!,
                        cardView.findViewById<ImageView>(R.id.icon_mid_satisfication)!!,
                        cardView.findViewById<ImageView>(R.id.icon_high_satisfication)!!,
                        cardView.findViewById<ImageView>(R.id.icon_very_high_satisfication)!!
                    )

                    questionText.text = question.questionText
                    // The sysIds ride on the text views as tags. The main question's sysId is also
                    // the answers key used by the icon listener.
                    questionText.tag = question.sysId
                    subQuestionText.text = question.dissatisfiedQuestionText
                    subQuestionText.tag = question.dissatisfiedQuestionSysId

                    // Hide low-satisfaction sub-question and input by default (shown only for 25% or 50%)
                    subQuestionText.visibility = View.GONE
                    subQuestionInput.visibility = View.GONE

                    // A listener is built per icon, so the clicked icon is known without reading
                    // the view argument.
                    ratingIcons.forEach { icon ->
                        icon.setOnClickListener(
                            RatingIconClickListener(
                                ratingIcons = ratingIcons,
                                selectedIcon = icon,
                                fragment = this,
                                question = question,
                                subQuestionView = subQuestionText,
                                commentInput = subQuestionInput,
                                itemView = cardView
                            )
                        )
                    }
                    (binding!!.questionsContainer as LinearLayout).addView(cardView)
                }

                "string" -> {
                    // Inflate string question card with simple text input
                    val cardView =
                        layoutInflater.inflate(2131558480, binding!!.questionsContainer as LinearLayout, false)
                    val questionTitle = cardView.findViewById<TextView>(R.id.question_text)!!
                    // If this lookup finds nothing, the !! below throws NullPointerException.
                    val questionInput = cardView.findViewById<EditText>(2131362031)
                    questionTitle.text = question.questionText

                    // Wire up text input field for answer collection
                    questionInput!!.addTextChangedListener(QuestionTextWatcher(this, question))

                    (binding!!.questionsContainer as LinearLayout).addView(cardView)
                }
            }
        }
    }

}
