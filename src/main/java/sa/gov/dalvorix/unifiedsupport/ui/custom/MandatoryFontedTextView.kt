/*
 * A text view that loads the shared font and appends a red asterisk after the text it was created
 * with, marking a required field.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.session.KotlinSupport

class MandatoryFontedTextView(
    context: Context?, attrs: AttributeSet?
) : AppCompatTextView(context!!, attrs) {
    var builder = SpannableStringBuilder()

    init {
        if (!isInEditMode) {
            this.typeface = KotlinSupport.loadFont(this.context)
        }
        try {
            builder.append(text)
            builder.append(" ")
            // For the text "Name", the space makes the length 5, so the span runs from 5 to 6 and
            // colours only the asterisk.
            val start = builder.length
            builder.append("*")
            val end = builder.length
            builder.setSpan(
                ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only the text present at construction gets the asterisk, and any failure here is
            // printed and leaves the original text.
            text = builder
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
