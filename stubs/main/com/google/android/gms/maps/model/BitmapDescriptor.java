// Stand-in for the map renderer's marker image (the renderer is not rebuilt here): a hue.
package com.google.android.gms.maps.model;

/**
 * Holds just a hue here, while the Google Maps class wraps an image object of the renderer.
 */
public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
