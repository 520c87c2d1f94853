/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: mueve el centro y el zoom de su MapView.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mapa;

    MapController(MapView mapa) {
        this.mapa = mapa;
    }

    public void setCenter(GeoPoint punto) {
        mapa.centro = punto;
        mapa.invalidate();
    }

    public int setZoom(int nivel) {
        mapa.zoom = Math.max(1, Math.min(MapView.ZOOM_MAXIMO, nivel));
        mapa.invalidate();
        return mapa.zoom;
    }
}
