/*
 * Offsets items in a fixed 3-column grid so the outer edges get 10 px and each inner gap totals 10
 * px.
 */
package timepicker.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spanCount = 3
    private val spacing = 10

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // Integer division gives column 0 left 10 and right 3, column 1 left 7 and right 6, and
        // column 2 left 4 and right 10, so adjacent sides add to 10.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount

        // Only the first row gets top spacing, while every item gets bottom spacing, so rows sit
        // 10 apart.
        if (position < spanCount) outRect.top = spacing
        outRect.bottom = spacing
    }
}
