// Stand-in for play-services-maps' GoogleMap: keeps markers, polylines, camera (target, zoom),
// map type, layer flags, UiSettings and listeners; camera updates apply at once; its PlainMapView draws it.
// The map counts as always loaded: an OnMapLoadedCallback is posted to the main thread when set, and the
// camera-idle listener is posted after every camera move.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Zoom used by newLatLngBounds while the view has no size yet. */
    static final float BOUNDS_ZOOM_WITHOUT_SIZE = 10f;
    static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    /** Markers added with an owner (a ClusterManager): their taps go to the owner instead of the app's listener. */
    private final Map<Marker, OnMarkerClickListener> markerOwners = new HashMap<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;
    View infoWindowView;
    PlainMapView view;

    GoogleMap() {
    }

    /** Pixels per degree of latitude or longitude at the given zoom: 256 * 2^zoom / 360. */
    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition.Builder().target(target).zoom(zoom).build();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            zoom = zoomToFit(b, update.padding);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        redraw();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The largest zoom (at most MAX_ZOOM) at which the bounds plus padding fit in the view. */
    private float zoomToFit(LatLngBounds b, int padding) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return BOUNDS_ZOOM_WITHOUT_SIZE;
        }
        double width = Math.max(1, view.getWidth() - 2 * padding);
        double height = Math.max(1, view.getHeight() - 2 * padding);
        double lngSpan = b.northeast.longitude - b.southwest.longitude;
        double latSpan = b.northeast.latitude - b.southwest.latitude;
        double ppd = Math.min(lngSpan > 0 ? width / lngSpan : Double.POSITIVE_INFINITY,
                latSpan > 0 ? height / latSpan : Double.POSITIVE_INFINITY);
        double fit = Math.log(ppd * 360 / 256) / Math.log(2);
        return (float) Math.max(0, Math.min(MAX_ZOOM, fit));
    }

    public Marker addMarker(MarkerOptions options) {
        return addMarker(options, null);
    }

    /**
     * Stand-in internal, used by ClusterManager: adds a marker whose taps go to owner (instead of the
     * listener set with setOnMarkerClickListener); owner returning false opens the info window.
     */
    public Marker addMarker(MarkerOptions options, OnMarkerClickListener owner) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        if (owner != null) {
            markerOwners.put(marker, owner);
        }
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        markerOwners.clear();
        infoWindowMarker = null;
        infoWindowView = null;
        redraw();
    }

    /** Stand-in internal, called by Marker. */
    public void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** Stand-in internal, called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        markerOwners.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
        redraw();
    }

    /**
     * Stand-in internal, called by Marker.showInfoWindow: opens the adapter's getInfoWindow view, else its
     * getInfoContents view, above the marker (no adapter or no view: no window).
     */
    public void openInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            window.measure(unspecified, unspecified);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        infoWindowMarker = window == null ? null : marker;
        infoWindowView = window;
        redraw();
    }

    /** A tap at (x, y) of the view: the topmost visible marker whose icon covers it gets the click. */
    void tap(PlainMapView where, float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            float[] p = where.toScreen(marker.getPosition());
            if (marker.iconRect(p[0], p[1]).contains(x, y)) {
                OnMarkerClickListener owner = markerOwners.get(marker);
                OnMarkerClickListener listener = owner != null ? owner : markerClickListener;
                if (listener == null || !listener.onMarkerClick(marker)) {
                    openInfoWindow(marker);
                }
                return;
            }
        }
    }
}
