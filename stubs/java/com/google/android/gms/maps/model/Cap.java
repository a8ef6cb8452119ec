// Stand-in for play-services-maps' Cap: base of the polyline end caps (accepted, not drawn).
package com.google.android.gms.maps.model;

public class Cap {
}
