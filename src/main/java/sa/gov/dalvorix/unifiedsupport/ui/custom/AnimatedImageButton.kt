/*
 * Animates an image button on each click: it shrinks to 0.75 scale while fading out over 250 ms,
 * then returns to full scale and opacity over another 250 ms.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

class AnimatedImageButton(
    context: Context, attrs: AttributeSet?
) : AppCompatImageButton(context, attrs, 0) {
    init {
        // Setting another click listener on this view later replaces this one, and the animation
        // with it.
        setOnClickListener {
            val shrinkBy = 0.25f
            val duration = 500L
            animate()
                .scaleX(1 - shrinkBy)
                .scaleY(1 - shrinkBy)
                .alpha(0f)
                .setDuration(duration / 2)
                .withEndAction {
                    animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(duration / 2)
                        .start()
                }
                .start()
        }
    }
}
