// Stand-in for MPAndroidChart's ColorTemplate: "#rrggbb" to an opaque colour int.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    public static int rgb(String hex) {
        return Color.parseColor(hex);
    }
}
