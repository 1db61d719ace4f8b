package app.rating

import android.text.Editable
import android.text.TextWatcher
import sa.gov.dalvorix.unifiedsupport.model.rating.Question

/**
 * Keeps a "string" question's typed text as its answer in fragment.answers, keyed by the
 * question's sysId; the latest text replaces the earlier one.
 */
class QuestionTextWatcher(
    private val fragment: RatingDialogFragment,
    private val question: Question
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.answers[question.sysId] = s?.toString().orEmpty()
    }
}
