/*
 * An edit text that takes its typeface from KotlinSupport.loadFont, except in edit mode; a null
 * context throws.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.session.KotlinSupport

class FontedEditText(
    context: Context?, attrs: AttributeSet?
) : AppCompatEditText(context!!, attrs) {
    init {
        if (!isInEditMode) {
            typeface = KotlinSupport.loadFont(this.context)
        }
    }
}
