/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: la actividad que aloja un MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
