package app.rating

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import sa.gov.dalvorix.unifiedsupport.R
import sa.gov.dalvorix.unifiedsupport.model.rating.Question

/**
 * Click listener for rating icon images.
 *
 * When a rating icon is clicked:
 * 1. Resets all icon images to their unselected state
 * 2. Sets the selected icon to its selected state
 * 3. Stores the numeric rating value in the fragment's answers map
 * 4. Shows the sub-question for low ratings (25%, 50%)
 * 5. Hides the sub-question for any other rating
 *
 * @param ratingIcons All rating icon ImageViews for this question
 * @param selectedIcon The icon that was clicked
 * @param fragment Reference to the parent fragment for answer storage
 * @param question The question being rated
 * @param subQuestionView TextView for the low-satisfaction sub-question
 * @param commentInput EditText for the low-satisfaction response
 * @param itemView The question item view, stored as the comment input's tag
 */
class RatingIconClickListener(
    private val ratingIcons: List<ImageView>,
    private val selectedIcon: ImageView,
    private val fragment: RatingDialogFragment,
    private val question: Question,
    private val subQuestionView: TextView,
    private val commentInput: EditText,
    private val itemView: View
) : View.OnClickListener {

    /**
     * Handles click events on rating icons.
     * Updates selection state and answer storage, shows/hides sub-question based on value.
     */
    override fun onClick(view: View?) {
        // First, reset all icons to their unselected state
        ratingIcons.forEach { icon ->
            val resourceId = when (icon.id) {
                R.id.icon_nofsatisfication -> 2131231056
                R.id.icon_low_satisfication -> 2131231058
                R.id.icon_mid_satisfication -> 2131231060
                R.id.icon_high_satisfication -> 2131231062
                R.id.icon_very_high_satisfication -> 2131231054
                else -> 2131230962
            }
            // Every icon is reset before one is marked, so at most one icon per question card
            // shows as selected.
            icon.setImageResource(resourceId)
        }

        // Then, set only the clicked icon to its selected state
        val selectedResourceId = when (selectedIcon.id) {
            R.id.icon_nofsatisfication -> 2131231055
            R.id.icon_low_satisfication -> 2131231057
            R.id.icon_mid_satisfication -> 2131231059
            R.id.icon_high_satisfication -> 2131231061
            R.id.icon_very_high_satisfication -> 2131231053
            else -> 2131230961
        }

        selectedIcon.setImageResource(selectedResourceId)

        // Store the numeric rating answer (tag contains the numeric value)
        val answer = selectedIcon.tag?.toString() ?: "0"
        // A missing tag falls back to "0", which records 0 and hides the sub-question; a
        // non-numeric tag makes toInt throw.
        val answerValue = answer.toInt()
        // Keyed by the question's sysId, so a later click replaces the earlier rating instead of
        // adding a second entry.
        fragment.answers.put(question.sysId, answerValue.toString())

        // Show sub-question for low satisfaction ratings (25% or 50%)
        if (answerValue == 25 || answerValue == 50) {
            subQuestionView.visibility = View.VISIBLE
            commentInput.visibility = View.VISIBLE
        } else {
            // Any other value, including 0 from a missing tag, hides both views, so moving off 25
            // or 50 removes a sub-question shown earlier.
            subQuestionView.visibility = View.GONE
            commentInput.visibility = View.GONE
        }

        // Tag the comment input with its question item view
        commentInput.tag = itemView
    }

}
