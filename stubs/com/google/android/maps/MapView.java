/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve. No descarga ni dibuja teselas: guarda el centro, el zoom, las capas y los indicadores de
 * satélite y de controles de zoom, dibuja sus capas, les pasa los toques y proyecta píxeles a
 * coordenadas con la proyección de Mercator de teselas de 256 píxeles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches only go to the overlays and never pan the map, so the centre moves only through
 * MapController.setCenter, unlike the library's MapView, where a drag scrolls the map;
 * setSatellite likewise only records the flag and repaints, with no imagery behind it.
 */
public class MapView extends ViewGroup {
    static final int ZOOM_MAXIMO = 21;
    private static final double TESELA = 256.0;

    GeoPoint centro = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean satelite = false;
    private final List<Overlay> capas = new ArrayList<Overlay>();
    private final MapController controlador = new MapController(this);
    private final ZoomControls controlesZoom;

    private final Projection proyeccion = new Projection() {
        public GeoPoint fromPixels(int x, int y) {
            double mundo = TESELA * Math.pow(2, zoom);
            double px = pixelX(centro, mundo) - getWidth() / 2.0 + x;
            double py = pixelY(centro, mundo) - getHeight() / 2.0 + y;
            double longitud = px / mundo * 360.0 - 180.0;
            double latitud = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / mundo))));
            return new GeoPoint((int) Math.round(latitud * 1E6), (int) Math.round(longitud * 1E6));
        }

        public Point toPixels(GeoPoint punto, Point salida) {
            double mundo = TESELA * Math.pow(2, zoom);
            Point resultado = salida != null ? salida : new Point();
            resultado.x = (int) Math.round(pixelX(punto, mundo) - pixelX(centro, mundo) + getWidth() / 2.0);
            resultado.y = (int) Math.round(pixelY(punto, mundo) - pixelY(centro, mundo) + getHeight() / 2.0);
            return resultado;
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        controlesZoom = new ZoomControls(context);
        controlesZoom.setVisibility(View.GONE);
        controlesZoom.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controlador.setZoom(zoom + 1);
            }
        });
        controlesZoom.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controlador.setZoom(zoom - 1);
            }
        });
        addView(controlesZoom);
    }

    private static double pixelX(GeoPoint punto, double mundo) {
        return (punto.getLongitudeE6() / 1E6 + 180.0) / 360.0 * mundo;
    }

    private static double pixelY(GeoPoint punto, double mundo) {
        double latitud = Math.toRadians(punto.getLatitudeE6() / 1E6);
        return (1 - Math.log(Math.tan(latitud) + 1 / Math.cos(latitud)) / Math.PI) / 2 * mundo;
    }

    public MapController getController() {
        return controlador;
    }

    public List<Overlay> getOverlays() {
        return capas;
    }

    public Projection getProjection() {
        return proyeccion;
    }

    public void setSatellite(boolean activo) {
        satelite = activo;
        invalidate();
    }

    public boolean isSatellite() {
        return satelite;
    }

    public void setBuiltInZoomControls(boolean activo) {
        controlesZoom.setVisibility(activo ? View.VISIBLE : View.GONE);
    }

    public void displayZoomControls(boolean tomarFoco) {
        controlesZoom.setVisibility(View.VISIBLE);
        if (tomarFoco) {
            controlesZoom.requestFocus();
        }
    }

    @Override
    protected void onMeasure(int anchoMedida, int altoMedida) {
        super.onMeasure(anchoMedida, altoMedida);
        measureChild(controlesZoom, anchoMedida, altoMedida);
    }

    /** Los controles de zoom van centrados al pie del mapa. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ancho = controlesZoom.getMeasuredWidth();
        int alto = controlesZoom.getMeasuredHeight();
        int x = (r - l - ancho) / 2;
        controlesZoom.layout(x, b - t - alto, x + ancho, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay capa : new ArrayList<Overlay>(capas)) {
            capa.draw(canvas, this, true);
            capa.draw(canvas, this, false);
        }
    }

    /** Pasa el toque a las capas, la última añadida primero, hasta que una lo atiende. */
    @Override
    public boolean onTouchEvent(MotionEvent evento) {
        for (int i = capas.size() - 1; i >= 0; i--) {
            if (capas.get(i).onTouchEvent(evento, this)) {
                return true;
            }
        }
        return true;
    }
}
