/*
 * Wraps AppCompatTextView with two constructors but sets no typeface itself; either constructor
 * throws on a null context.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class FontedTextView : AppCompatTextView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?) : super(context!!)
}
