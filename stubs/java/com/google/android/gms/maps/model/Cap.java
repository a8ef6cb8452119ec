// Stand-in for play-services-maps' Cap (issue 4): base of the polyline end caps (accepted, not drawn).
package com.google.android.gms.maps.model;

public class Cap {
}
