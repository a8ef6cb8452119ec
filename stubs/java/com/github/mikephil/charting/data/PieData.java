// Stand-in for MPAndroidChart's PieData: wraps the one PieDataSet of a PieChart.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void notifyDataChanged() {
    }
}
