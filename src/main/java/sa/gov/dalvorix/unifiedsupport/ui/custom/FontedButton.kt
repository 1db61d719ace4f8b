/*
 * A button that takes its typeface from KotlinSupport.loadFont, except in edit mode; a null
 * context throws.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.session.KotlinSupport

class FontedButton(
    context: Context?, attrs: AttributeSet?
) : AppCompatButton(context!!, attrs) {
    init {
        if (!isInEditMode) {
            typeface = KotlinSupport.loadFont(this.context)
        }
    }
}
