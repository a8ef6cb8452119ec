// Stand-in for play-services-maps' OnMapReadyCallback (issue 4).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
