/*
 * Pairs a label and an optional page number with RectF bounds.
 */
package app.pdf;

import android.graphics.RectF;

public final class RectAnnotation {
    public String label;
    public Integer pageNumber;

    public RectF bounds;
}
