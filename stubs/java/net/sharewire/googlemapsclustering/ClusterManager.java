// Stand-in for the googlemapsclustering library's ClusterManager. On setItems, setIconGenerator
// and every camera idle it removes its markers and adds new ones: items within CLUSTER_DISTANCE_PX of a
// cluster's first item (greedy, in list order; screen distance with the stand-in map's projection,
// 256 * 2^zoom / 360 pixels per degree) form one cluster. A lone item gets a marker with
// getClusterItemIcon, a cluster of two or more one at the items' mean position with getClusterIcon.
// Nothing is drawn until an icon generator is set. Its markers are added with
// GoogleMap.addMarker(options, owner), so the map routes taps on them here (to onClusterItemClick /
// onClusterClick) and the app's own OnMarkerClickListener is left alone.
package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener {
    static final float CLUSTER_DISTANCE_PX = 40f;

    public interface Callbacks<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);

        boolean onClusterItemClick(T clusterItem);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();
    private Callbacks<T> callbacks;
    private IconGenerator<T> iconGenerator;

    private final GoogleMap.OnMarkerClickListener markerClick = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Cluster<T> cluster = markers.get(marker);
            if (cluster == null || callbacks == null) {
                return false;
            }
            if (cluster.getItems().size() == 1) {
                return callbacks.onClusterItemClick(cluster.getItems().get(0));
            }
            return callbacks.onClusterClick(cluster);
        }
    };

    public ClusterManager(Context context, GoogleMap googleMap) {
        map = googleMap;
    }

    public void setCallbacks(Callbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    public void setIconGenerator(IconGenerator<T> iconGenerator) {
        this.iconGenerator = iconGenerator;
        redraw();
    }

    public void setItems(List<T> clusterItems) {
        items.clear();
        items.addAll(clusterItems);
        redraw();
    }

    @Override
    public void onCameraIdle() {
        redraw();
    }

    private void redraw() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        if (iconGenerator == null) {
            return;
        }
        for (Cluster<T> cluster : clusters()) {
            BitmapDescriptor icon = cluster.getItems().size() == 1
                    ? iconGenerator.getClusterItemIcon(cluster.getItems().get(0))
                    : iconGenerator.getClusterIcon(cluster);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(cluster.latitude, cluster.longitude))
                    .icon(icon);
            markers.put(map.addMarker(options, markerClick), cluster);
        }
    }

    private List<Cluster<T>> clusters() {
        double ppd = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
        boolean[] taken = new boolean[items.size()];
        List<Cluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (taken[i]) {
                continue;
            }
            T first = items.get(i);
            List<T> members = new ArrayList<>();
            members.add(first);
            for (int j = i + 1; j < items.size(); j++) {
                T other = items.get(j);
                double dx = (other.getLongitude() - first.getLongitude()) * ppd;
                double dy = (other.getLatitude() - first.getLatitude()) * ppd;
                if (!taken[j] && Math.hypot(dx, dy) <= CLUSTER_DISTANCE_PX) {
                    taken[j] = true;
                    members.add(other);
                }
            }
            clusters.add(new Cluster<>(members));
        }
        return clusters;
    }
}
