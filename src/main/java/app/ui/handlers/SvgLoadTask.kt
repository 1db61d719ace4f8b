package app.ui.handlers

import android.graphics.drawable.PictureDrawable
import app.async.TaskRunnable
import app.auth.signin.DialogHolder
import app.svg.SvgLength
import app.svg.SvgRoot
import java.net.URL
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

/**
 * Fetches an SVG from url and forces its root to width by height. It then posts the rendered
 * drawable to view, so the view is touched on its UI thread.
 */
class SvgLoadTask(
    private val url: String,
    private val width: Int,
    private val height: Int,
    private val view: SvgImageView
) : Runnable {

    override fun run() {

        try {

            val svg = DialogHolder.fromStream(
                URL(url).openStream()
            )

            // A null root or a failed resize is logged and returns early; nothing is posted, so
            // the view keeps its current image.
            try {

                val root = svg.content as SvgRoot?
                    ?: throw IllegalArgumentException("SVG document is empty")

                root.width = SvgLength(
                    width.toFloat()
                )

                root.height = SvgLength(
                    height.toFloat()
                )

            } catch (e: Exception) {

                e.printStackTrace()
                return
            }

            val picture =
                svg.renderToPicture()

            val drawable =
                PictureDrawable(
                    picture
                )

            view.post(
                TaskRunnable(
                    2,
                    view,
                    drawable
                )
            )

        } catch (e: Exception) {

            // Network, parse and render failures are only logged.
            e.printStackTrace()
        }
    }
}
