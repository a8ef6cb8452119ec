// Stand-in map view for play-services-maps: the view of SupportMapFragment
// (supportMapFragment.getView() is a PlainMapView). No tiles: a plain background with the polylines,
// the visible markers' icons and the open info window.
//
// Projection (linear, around the camera): with ppd = 256 * 2^zoom / 360 pixels per degree,
//   x = getWidth() / 2  + (p.longitude - target.longitude) * ppd
//   y = getHeight() / 2 - (p.latitude  - target.latitude)  * ppd     (y grows southwards)
// so a marker at the camera target has its anchor point at the view's centre. The icon bitmap is drawn
// with its anchor (default 0.5, 1: bottom centre; setAnchor(0.5f, 0.5f): icon centre) at (x, y), turned
// clockwise by the marker's rotation around that point. An open info window is drawn centred horizontally
// on x with its bottom at the top of the marker's icon.
//
// Taps: ACTION_DOWN then ACTION_UP within the touch slop of the down point; the topmost (last added)
// visible marker whose icon rectangle contains the up point gets the click (its owner ClusterManager, else
// the OnMarkerClickListener); when that returns false (or there is none) the marker's info window opens.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public final class PlainMapView extends View {
    private final GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        setBackgroundColor(0xffe8e4dc);
    }

    /** Screen point {x, y} of p (see the projection above). */
    float[] toScreen(LatLng p) {
        double ppd = GoogleMap.pixelsPerDegree(map.zoom);
        return new float[] {
                (float) (getWidth() / 2.0 + (p.longitude - map.target.longitude) * ppd),
                (float) (getHeight() / 2.0 - (p.latitude - map.target.latitude) * ppd)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Polyline polyline : map.polylines) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : map.markers) {
            if (marker.isVisible()) {
                float[] p = toScreen(marker.getPosition());
                marker.draw(canvas, p[0], p[1]);
            }
        }
        Marker marker = map.infoWindowMarker;
        View window = map.infoWindowView;
        if (marker != null && window != null && marker.isVisible()) {
            float[] p = toScreen(marker.getPosition());
            RectF icon = marker.iconRect(p[0], p[1]);
            canvas.save();
            canvas.translate(p[0] - window.getWidth() / 2f, icon.top - window.getHeight());
            window.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= touchSlop
                && Math.abs(event.getY() - downY) <= touchSlop) {
            map.tap(this, event.getX(), event.getY());
        }
        return true;
    }
}
