/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: un elemento de una ItemizedOverlay en un punto del mapa.
 */
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint punto;

    /**
     * Title and text ignored.
     */
    public OverlayItem(GeoPoint punto, String titulo, String texto) {
        this.punto = punto;
    }

    public GeoPoint getPoint() {
        return punto;
    }
}
