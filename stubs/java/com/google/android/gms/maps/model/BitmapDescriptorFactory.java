// Stand-in for play-services-maps' BitmapDescriptorFactory. fromResource decodes the drawable
// with the application context that SupportMapFragment hands over when it is attached, so it works only
// once a map fragment exists.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Stand-in internal: called by SupportMapFragment. */
    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
