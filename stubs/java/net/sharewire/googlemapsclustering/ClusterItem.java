// Stand-in for the googlemapsclustering library's ClusterItem: an item placed by ClusterManager.
package net.sharewire.googlemapsclustering;

public interface ClusterItem {
    double getLatitude();

    double getLongitude();

    String getTitle();

    String getSnippet();
}
