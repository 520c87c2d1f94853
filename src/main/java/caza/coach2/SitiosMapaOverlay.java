package caza.coach2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Capa con los puntos de un sitio, todos con el mismo marcador, apoyado por su borde inferior en
 * el punto.
 */
public class SitiosMapaOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> puntos = new ArrayList<OverlayItem>();

	public SitiosMapaOverlay(Drawable marcador, Context contexto) {
		// boundCenterBottom sets the marker's bounds so that the middle of its bottom edge sits on
		// the point.
		super(boundCenterBottom(marcador));
	}

	public void addOverlay(OverlayItem punto) {
		puntos.add(punto);
		// populate() must follow every add so that size() and createItem() are read again. Without
		// it the new point is not drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return puntos.get(i);
	}

	@Override
	public int size() {
		return puntos.size();
	}
}
