/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: un punto en microgrados, como el del complemento.
 */
package com.google.android.maps;

public class GeoPoint {
    private final int latitudE6;
    private final int longitudE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudE6 = latitudeE6;
        this.longitudE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudE6;
    }

    public int getLongitudeE6() {
        return longitudE6;
    }
}
