// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.data;

/** One value of a chart. */
public class Entry {

    private float y;

    public Entry() {
    }

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
