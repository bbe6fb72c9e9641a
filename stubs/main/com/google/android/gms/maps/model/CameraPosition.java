// Stand-in for the map renderer's camera (the renderer is not rebuilt here): target and zoom.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * The Google Maps constructor also takes tilt and bearing and rejects a null target; this one
     * takes neither and checks nothing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
