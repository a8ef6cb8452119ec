package rentatec.unitrackadmin_com;

import com.google.android.gms.maps.model.MarkerOptions;

import net.sharewire.googlemapsclustering.ClusterItem;

/**
 * One vehicle on the live tracking map. The snippet is the vehicle's person name that
 * DemoClustering put as the options' title; DemoClustering finds the vehicle by it.
 */
public class SampleClusterItem implements ClusterItem {
    private final MarkerOptions markerOptions;

    public SampleClusterItem(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public double getLatitude() {
        return markerOptions.getPosition().latitude;
    }

    @Override
    public double getLongitude() {
        return markerOptions.getPosition().longitude;
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    @Override
    public String getSnippet() {
        return markerOptions.getTitle();
    }
}
