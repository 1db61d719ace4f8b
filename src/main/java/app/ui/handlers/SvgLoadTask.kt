/*
 * Downloads an SVG from url on whatever thread runs this task, sizes the document to width and
 * height, renders it into a PictureDrawable and posts it to the view wrapped in TaskRunnable with
 * code 2. Any failure is printed and dropped without posting.
 */
package app.ui.handlers

import android.graphics.drawable.PictureDrawable
import app.async.TaskRunnable
import com.caverock.androidsvg.SVG
import java.net.URL
import sa.gov.dalvorix.unifiedsupport.ui.custom.SvgImageView

class SvgLoadTask(
    private val url: String,
    private val width: Int,
    private val height: Int,
    private val view: SvgImageView
) : Runnable {

    override fun run() {

        try {

            val svg = SVG.getFromInputStream(
                URL(url).openStream()
            )

            try {

                // Each setter throws IllegalArgumentException when the document has no root.
                svg.setDocumentWidth(
                    width.toFloat()
                )

                svg.setDocumentHeight(
                    height.toFloat()
                )

            } catch (e: Exception) {

                e.printStackTrace()
                // A failed resize returns before rendering, so nothing is posted to the view.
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

            e.printStackTrace()
        }
    }
}
