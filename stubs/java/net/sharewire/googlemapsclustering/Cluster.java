// Stand-in for the googlemapsclustering library's Cluster: items drawn as one marker at their
// mean position.
package net.sharewire.googlemapsclustering;

import java.util.List;

public class Cluster<T extends ClusterItem> {
    private final List<T> items;
    final double latitude;
    final double longitude;

    Cluster(List<T> items) {
        this.items = items;
        double lat = 0;
        double lng = 0;
        for (T item : items) {
            lat += item.getLatitude();
            lng += item.getLongitude();
        }
        latitude = lat / items.size();
        longitude = lng / items.size();
    }

    public List<T> getItems() {
        return items;
    }
}
