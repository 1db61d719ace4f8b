/*
 * An image view that loads an SVG from a URL through SvgLoadTask, starting a new thread on each
 * call, and draws the picture itself.
 */
package sa.gov.dalvorix.unifiedsupport.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.handlers.SvgLoadTask

class SvgImageView(
    context: Context, attrs: AttributeSet?
) : AppCompatImageView(context, attrs, 0) {
    fun loadSvg(width: Int, height: Int, url: String) {
        Thread(SvgLoadTask(url, width, height, this)).start()
    }

    /**
     * Falls back to normal drawing when the drawable is not a PictureDrawable or its picture is
     * null.
     */
    override fun onDraw(canvas: Canvas) {
        (drawable as? PictureDrawable)?.let {
            it.picture?.let { picture ->
                canvas.drawPicture(picture)
            }
        } ?: super.onDraw(canvas)
    }

}
