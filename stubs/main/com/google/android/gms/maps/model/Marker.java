// Stand-in for the map renderer's marker (the renderer is not rebuilt here): it keeps what it
// was given, and remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /**
     * Public here, while in Google Maps markers come only from GoogleMap.addMarker.
     */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
