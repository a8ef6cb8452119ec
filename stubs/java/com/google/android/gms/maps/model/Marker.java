// Stand-in for play-services-maps' Marker: a marker on the stand-in map, made by GoogleMap.addMarker.
// Its icon is drawn with the anchor point (anchorU * width, anchorV * height of the bitmap; default 0.5, 1 =
// bottom centre) at the marker's screen point, turned clockwise by the rotation around that point.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final Bitmap icon;
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private float rotation;
    private boolean visible = true;

    /** Stand-in internal: made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        icon = options.icon == null ? null : options.icon.bitmap;
        position = options.position;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.redraw();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        map.redraw();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        map.redraw();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.redraw();
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        map.openInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }

    /**
     * Stand-in internal: the screen rectangle the icon covers when the marker's point is at (x, y)
     * (the bounding box of the turned icon); empty at (x, y) when the marker has no icon.
     */
    public RectF iconRect(float x, float y) {
        if (icon == null) {
            return new RectF(x, y, x, y);
        }
        float left = -anchorU * icon.getWidth();
        float top = -anchorV * icon.getHeight();
        float[] xs = {left, left + icon.getWidth()};
        float[] ys = {top, top + icon.getHeight()};
        double a = Math.toRadians(rotation);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        RectF r = null;
        for (float dx : xs) {
            for (float dy : ys) {
                float px = x + dx * cos - dy * sin;
                float py = y + dx * sin + dy * cos;
                if (r == null) {
                    r = new RectF(px, py, px, py);
                } else {
                    r.union(px, py);
                }
            }
        }
        return r;
    }

    /** Stand-in internal: draws the icon with the marker's point at (x, y). */
    public void draw(Canvas canvas, float x, float y) {
        if (icon == null) {
            return;
        }
        canvas.save();
        canvas.rotate(rotation, x, y);
        canvas.drawBitmap(icon, x - anchorU * icon.getWidth(), y - anchorV * icon.getHeight(), null);
        canvas.restore();
    }
}
