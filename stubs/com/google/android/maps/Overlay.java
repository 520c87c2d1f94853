/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: una capa que el MapView dibuja y a la que pasa los toques.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean sombra) {
    }

    public boolean onTouchEvent(MotionEvent evento, MapView mapView) {
        return false;
    }
}
