// Stand-in for the map renderer's marker images (the renderer is not rebuilt here).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    /**
     * Works without any map initialization here, while Google Maps throws until the maps library
     * has been initialized.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
