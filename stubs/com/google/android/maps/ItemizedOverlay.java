/*
 * Sustituto del complemento Google Maps API v1 (com.google.android.maps), que ningún registro
 * sirve: una capa de elementos que dibuja el mismo marcador en el punto de cada uno.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marcador;
    private final List<Item> elementos = new ArrayList<Item>();

    public ItemizedOverlay(Drawable marcadorPorDefecto) {
        this.marcador = marcadorPorDefecto;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Lee los elementos de la subclase a través de size() y createItem(). */
    protected final void populate() {
        elementos.clear();
        for (int i = 0; i < size(); i++) {
            elementos.add(createItem(i));
        }
    }

    public final Item getItem(int i) {
        return elementos.get(i);
    }

    /** Coloca el centro del borde inferior del dibujo en el punto (0, 0). */
    protected static Drawable boundCenterBottom(Drawable dibujo) {
        int ancho = dibujo.getIntrinsicWidth();
        int alto = dibujo.getIntrinsicHeight();
        dibujo.setBounds(-ancho / 2, -alto, ancho - ancho / 2, 0);
        return dibujo;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean sombra) {
        // Skips the shadow pass, where the library's ItemizedOverlay draws a skewed shadow of each
        // marker.
        if (sombra || marcador == null) {
            return;
        }
        Point pixel = new Point();
        for (Item elemento : elementos) {
            mapView.getProjection().toPixels(elemento.getPoint(), pixel);
            canvas.save();
            canvas.translate(pixel.x, pixel.y);
            marcador.draw(canvas);
            canvas.restore();
        }
    }
}
