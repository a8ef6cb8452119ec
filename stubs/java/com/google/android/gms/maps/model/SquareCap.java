// Stand-in for play-services-maps' SquareCap (issue 4).
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
}
