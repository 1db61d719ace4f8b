// Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView), which no registry serves.
// It keeps the library's class name and constructors and shows the image as a plain ImageView
// (no pinch zoom), which is all the app calls: Glide loads a bitmap into it (Do_Pr_Ac).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The real view scales the whole image into its bounds before any zoom.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
