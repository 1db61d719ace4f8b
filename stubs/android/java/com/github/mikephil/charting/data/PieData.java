// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry serves: only the members the app calls.
package com.github.mikephil.charting.data;

/** The data of a pie chart: one data set. */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public int getEntryCount() {
        return dataSet == null ? 0 : dataSet.getEntryCount();
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        if (dataSet != null) {
            for (PieEntry entry : dataSet.getEntries()) {
                if (entry != null) {
                    sum += Math.abs(entry.getY());
                }
            }
        }
        return sum;
    }
}
