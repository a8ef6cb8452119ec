// Stand-in for the googlemapsclustering library's IconGenerator: icons for cluster and lone-item markers.
package net.sharewire.googlemapsclustering;

import com.google.android.gms.maps.model.BitmapDescriptor;

public interface IconGenerator<T extends ClusterItem> {
    BitmapDescriptor getClusterIcon(Cluster<T> cluster);

    BitmapDescriptor getClusterItemIcon(T clusterItem);
}
