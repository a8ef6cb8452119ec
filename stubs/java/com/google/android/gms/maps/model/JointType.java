// Stand-in for play-services-maps' JointType: polyline joint constant (accepted, not drawn).
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
