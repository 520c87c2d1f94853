/*
 * Drives the site editor, Sitios, on a Robolectric map: where a new site opens, how records are
 * written to and read from sitios.dat, how touches add points or show comments, how sharing
 * intents are built and how keys change the map. Locations come from the shadow LocationManager
 * and touches are sent as down and up events with chosen times. Results are read back from toasts,
 * dialogs, the map's overlays and the saved file. A record holds title, description, main point,
 * province and a 0, then extra points after the points separator, and ends with the sites
 * separator.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Native graphics lets the map really draw into a Bitmap, which the green-marker check reads pixel
 * by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SitiosTest {

    static final String SEP_PUNTOS = "SEPARADORDEPUNTOSCAZACOACH";
    static final String SEP_SITIOS = "SEPARADORDESITIOSCAZACOACH";
    /**
     * Longitude -4.5E5 is -450000 microdegrees, the value reopening puts at the map centre.
     */
    static final String SITIO_3 = "Jabalíes,Baña del arroyo,3.8345E7,-4.5E5,17,0," + SEP_PUNTOS + SEP_SITIOS;

    @Before
    public void telefono() {
        // Grants both location permissions, then moves the clock 5 s ahead so
        // SystemClock.uptimeMillis is already above four seconds when the first touch is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Un teléfono encendido hace más de cuatro segundos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static Location posicion(String proveedor, double latitud, double longitud) {
        Location l = new Location(proveedor);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        return l;
    }

    /**
     * The network provider is always enabled; only GPS is switched, and a null location leaves
     * that provider without a last fix.
     */
    private static void ubicacion(boolean gpsActivo, Location gps, Location red) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsActivo);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, red);
    }

    /**
     * Null opens a new site; an index opens the stored site at that position, passed as a string
     * extra the way InicioSitios does.
     */
    private static Sitios abrir(Integer sitio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sitios.class);
        if (sitio != null) {
            intent.putExtra("muestrame_punto", String.valueOf(sitio));
        }
        return Robolectric.buildActivity(Sitios.class, intent).setup().get();
    }

    private static MapView mapa(Sitios sitios) {
        return (MapView) sitios.findViewById(R.id.sitiocazadormapa);
    }

    private static void cerca(GeoPoint esperado, GeoPoint punto) {
        // Allows 20 microdegrees of error on each axis, room for rounding through screen pixels.
        assertEquals(esperado.getLatitudeE6(), punto.getLatitudeE6(), 20);
        assertEquals(esperado.getLongitudeE6(), punto.getLongitudeE6(), 20);
    }

    private static GeoPoint centro(MapView mapa) {
        return mapa.getProjection().fromPixels(mapa.getWidth() / 2, mapa.getHeight() / 2);
    }

    /** Un dedo que pulsa en (x, y) del mapa y se levanta a los ms milisegundos. */
    private static void tocar(MapView mapa, int x, int y, long ms) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the up event is stamped t + ms without the clock
        // moving, so the press length comes only from the two timestamps.
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the toasts and dialogs that the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Los puntos marcados por las capas de sitios del mapa. */
    private static Set<String> marcados(MapView mapa) {
        Set<String> puntos = new HashSet<String>();
        for (Overlay capa : mapa.getOverlays()) {
            // Other overlays are skipped; the set drops duplicates, and points compare as
            // latitudeE6,longitudeE6 text such as 40416800,-3703800.
            if (capa instanceof SitiosMapaOverlay) {
                for (int i = 0; i < ((SitiosMapaOverlay) capa).size(); i++) {
                    GeoPoint p = ((SitiosMapaOverlay) capa).getItem(i).getPoint();
                    puntos.add(p.getLatitudeE6() + "," + p.getLongitudeE6());
                }
            }
        }
        return puntos;
    }

    private static String sitiosGuardados() throws Exception {
        FileInputStream entrada = RuntimeEnvironment.getApplication().openFileInput("sitios.dat");
        String datos = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        entrada.close();
        return datos;
    }

    private static Dialog dialogoAbierto() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    /** Pulsa (x, y) más de cuatro segundos, anota allí un punto del color y el comentario dados y devuelve dónde quedó. */
    private static GeoPoint anotar(MapView mapa, int x, int y, int color, String comentario) {
        // The point under the finger is taken before the press, since afterwards the map is
        // recentred on the new point.
        GeoPoint tocado = mapa.getProjection().fromPixels(x, y);
        // 4100 ms counts as a long press and opens the point dialog; the 100 ms taps elsewhere do
        // not.
        tocar(mapa, x, y, 4100);
        Dialog dialogo = dialogoAbierto();
        assertNotNull(dialogo);
        ((Spinner) dialogo.findViewById(R.id.spinnercolorpuntomapa)).setSelection(color);
        ((EditText) dialogo.findViewById(R.id.comentariopuntomapa)).setText(comentario);
        dialogo.findViewById(R.id.guardardatospmapa).performClick();
        assertEquals("Punto guardado", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogo.isShowing());
        return tocado;
    }

    private static String punto(GeoPoint p) {
        return p.getLatitudeE6() + "," + p.getLongitudeE6();
    }

    @Test
    public void unSitioNuevoSeAbreEnLaUltimaPosicionYSeGuardaConTitulo() throws Exception {
        ubicacion(true, posicion(LocationManager.GPS_PROVIDER, 40.4168, -3.7038),
                posicion(LocationManager.NETWORK_PROVIDER, 41.0, -4.0));
        Sitios sitios = abrir(null);

        // GPS is enabled and has a fix, so its position wins over the network's 41, -4 and becomes
        // both the map centre and a marked point.
        cerca(new GeoPoint(40416800, -3703800), centro(mapa(sitios)));
        assertTrue(marcados(mapa(sitios)).contains("40416800,-3703800"));
        // For a new site capacompartirlineal has layout height 0 and the email button is gone.
        assertEquals(0, sitios.findViewById(R.id.capacompartirlineal).getLayoutParams().height);
        assertEquals(View.GONE, sitios.findViewById(R.id.btnemailsitios).getVisibility());
        assertEquals(52, ((Spinner) sitios.findViewById(R.id.spinnernomprovincias)).getCount());
        // With GPS on, no toast asks to enable it.
        assertNull(ShadowToast.getLatestToast());

        sitios.findViewById(R.id.guardardatos).performClick();
        assertEquals("Introduzca un título al punto", ShadowToast.getTextOfLatestToast());
        // Saving without a title warns and writes no file at all.
        assertFalse(sitios.getFileStreamPath("sitios.dat").exists());

        ((EditText) sitios.findViewById(R.id.titulolugar)).setText("Coto Norte");
        ((EditText) sitios.findViewById(R.id.desclugar)).setText("Monte bajo");
        ((Spinner) sitios.findViewById(R.id.spinnernomprovincias)).setSelection(31);
        sitios.findViewById(R.id.guardardatos).performClick();
        assertEquals("Sitio guardado", ShadowToast.getTextOfLatestToast());
        // The record holds the GPS fix times 1E6 written as doubles, province index 31, a 0, an
        // empty points list and the closing separator.
        assertEquals("Coto Norte,Monte bajo," + (40.4168 * 1E6) + "," + (-3.7038 * 1E6) + ",31,0," + SEP_PUNTOS
                + SEP_SITIOS, sitiosGuardados());
        // After saving, the editor starts the site list and finishes.
        assertEquals(InicioSitios.class.getName(), Pantallas.siguiente(sitios).getComponent().getClassName());
        assertTrue(sitios.isFinishing());
    }

    @Test
    public void sinGpsUsaLaRedYAvisaDeActivarlo() {
        // GPS off and without a fix: the map centres on the network fix 41, -4 and a toast asks to
        // turn location on.
        ubicacion(false, null, posicion(LocationManager.NETWORK_PROVIDER, 41.0, -4.0));
        Sitios sitios = abrir(null);

        cerca(new GeoPoint(41000000, -4000000), centro(mapa(sitios)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Para poderle localizar active"));
    }

    @Test
    public void sinPosicionElSitioNoSeGuardaYAlCerrarDejaDeEscucharElGps() {
        // GPS is enabled but neither provider has a fix.
        ubicacion(true, null, null);
        ActivityController<Sitios> pantalla = Robolectric.buildActivity(Sitios.class).setup();
        Sitios sitios = pantalla.get();
        ((EditText) sitios.findViewById(R.id.titulolugar)).setText("Coto Norte");
        sitios.findViewById(R.id.guardardatos).performClick();
        // With a title but no position the save is refused, nothing is written and the screen
        // stays open.
        assertEquals("El sitio no se ha guardado: no hay posición", ShadowToast.getTextOfLatestToast());
        assertFalse(sitios.getFileStreamPath("sitios.dat").exists());
        assertFalse(sitios.isFinishing());

        LocationManager lm = (LocationManager) sitios.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        pantalla.pause().stop().destroy();
        // Destroying the screen unregisters the location listener it held while open.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void unToqueEnElMapaAnotaUnPuntoDelColorElegido() throws Exception {
        ubicacion(true, posicion(LocationManager.GPS_PROVIDER, 40.4168, -3.7038), null);
        Sitios sitios = abrir(null);
        MapView mapa = mapa(sitios);
        // A long press 60 px right of and 40 px above the centre, with colour index 1 and a
        // comment.
        GeoPoint tocado = anotar(mapa, mapa.getWidth() / 2 + 60, mapa.getHeight() / 2 - 40, 1, "Comedero");

        // El marcador verde se apoya en el punto tocado, ahora en el centro del mapa.
        cerca(tocado, centro(mapa));
        Bitmap pantalla = Bitmap.createBitmap(mapa.getWidth(), mapa.getHeight(), Bitmap.Config.ARGB_8888);
        mapa.draw(new Canvas(pantalla));
        // SitiosMapaOverlay anchors the marker's bottom edge on the point, so a pixel 5 px above
        // the centre lies inside the marker and must be exactly 0x388E3C.
        assertEquals(Color.rgb(0x38, 0x8E, 0x3C), pantalla.getPixel(mapa.getWidth() / 2, mapa.getHeight() / 2 - 5));
        assertTrue(marcados(mapa).contains(punto(tocado)));

        // A long press near the top-left corner opens a second dialog, and its cancel button
        // closes it.
        tocar(mapa, 10, 10, 4100);
        assertNotNull(dialogoAbierto());
        dialogoAbierto().findViewById(R.id.cancelardatospmapa).performClick();
        assertNull(dialogoAbierto());

        ((EditText) sitios.findViewById(R.id.titulolugar)).setText("Coto Norte");
        sitios.findViewById(R.id.guardardatos).performClick();
        // Each extra point follows the points separator as comment, empty field, latitudeE6,
        // longitudeE6, empty field and colour index; here the comment is Comedero and the colour
        // 1.
        assertTrue(sitiosGuardados().contains(SEP_PUNTOS + "Comedero,," + tocado.getLatitudeE6() + ","
                + tocado.getLongitudeE6() + ",,1" + SEP_SITIOS));
        // Al volver a abrirlo, el sitio de un solo punto extra lo dibuja.
        assertTrue(marcados(mapa(abrir(0))).contains(punto(tocado)));
    }

    @Test
    public void elTercerSitioGuardadoSeMuestraEntero() throws Exception {
        InicioSitiosTest.guardarSitios(InicioSitiosTest.SITIO_1, InicioSitiosTest.SITIO_2, SITIO_3);
        // Index 2 selects the third record; its stored 3.8345E7 and -4.5E5 become the centre
        // 38345000, -450000.
        Sitios sitios = abrir(2);

        assertEquals("Jabalíes", ((EditText) sitios.findViewById(R.id.titulolugar)).getText().toString());
        assertEquals("Baña del arroyo", ((EditText) sitios.findViewById(R.id.desclugar)).getText().toString());
        assertEquals(17, ((Spinner) sitios.findViewById(R.id.spinnernomprovincias)).getSelectedItemPosition());
        cerca(new GeoPoint(38345000, -450000), centro(mapa(sitios)));
        assertTrue(marcados(mapa(sitios)).contains("38345000,-450000"));
        // A stored site, unlike a new one, shows its share buttons.
        assertEquals(View.VISIBLE, sitios.findViewById(R.id.btnwhatsappsitios).getVisibility());
    }

    @Test
    public void unSitioConDosPuntosSeReabreConSusCamposYLosComentariosDeLosPuntos() throws Exception {
        ubicacion(true, posicion(LocationManager.GPS_PROVIDER, 40.4168, -3.7038), null);
        Sitios sitios = abrir(null);
        MapView mapa = mapa(sitios);
        // This comment holds a comma; the site ends up with the GPS main point plus two extra
        // points in colours 1 and 2.
        GeoPoint comedero = anotar(mapa, mapa.getWidth() / 2 + 60, mapa.getHeight() / 2 - 40, 1, "Comedero, al norte");
        GeoPoint puesto = anotar(mapa, mapa.getWidth() / 2 + 60, mapa.getHeight() / 2 + 60, 2, "Puesto dos");
        ((EditText) sitios.findViewById(R.id.titulolugar)).setText("Coto Norte");
        ((EditText) sitios.findViewById(R.id.desclugar)).setText("Junto al arroyo, bajo las encinas");
        ((Spinner) sitios.findViewById(R.id.spinnernomprovincias)).setSelection(5);
        sitios.findViewById(R.id.guardardatos).performClick();
        // Consumes the started site-list intent before the stored site is reopened.
        Pantallas.siguiente(sitios);

        // The file was empty before this save, so the new site is record 0.
        sitios = abrir(0);
        mapa = mapa(sitios);
        assertEquals("Coto Norte", ((EditText) sitios.findViewById(R.id.titulolugar)).getText().toString());
        // Las comas del texto no parten los campos del registro.
        assertEquals("Junto al arroyo; bajo las encinas", ((EditText) sitios.findViewById(R.id.desclugar)).getText().toString());
        assertEquals(5, ((Spinner) sitios.findViewById(R.id.spinnernomprovincias)).getSelectedItemPosition());
        Set<String> puntos = marcados(mapa);
        assertTrue(puntos.contains("40416800,-3703800"));
        assertTrue(puntos.contains(punto(comedero)));
        assertTrue(puntos.contains(punto(puesto)));

        Point enPantalla = mapa.getProjection().toPixels(comedero, null);
        // A 100 ms tap on the Comedero marker's own pixel shows its comment, with the comma
        // likewise turned into a semicolon.
        tocar(mapa, enPantalla.x, enPantalla.y, 100);
        assertEquals("Comedero; al norte", ShadowToast.getTextOfLatestToast());

        sitios.findViewById(R.id.btnemailsitios).performClick();
        Intent correo = Pantallas.siguiente(sitios).getParcelableExtra(Intent.EXTRA_INTENT);
        // The email text ends with the main point in degrees, latitude and longitude joined by a
        // plus sign.
        assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).endsWith("q=loc:40.4168+-3.7038"));
    }

    @Test
    public void unToqueJuntoAlPuntoMuestraSuComentarioYLejosSoloUnaPulsacionLargaAbreElDialogo() throws Exception {
        InicioSitiosTest.guardarSitios(InicioSitiosTest.SITIO_1);
        Sitios sitios = abrir(0);
        MapView mapa = mapa(sitios);
        int x = mapa.getWidth() / 2;
        int y = mapa.getHeight() / 2;

        // The site point sits at the centre; a short tap 5 px away shows the site description as
        // its comment and opens no dialog.
        tocar(mapa, x + 5, y + 5, 100);
        assertEquals("Monte bajo", ShadowToast.getTextOfLatestToast());
        assertNull(dialogoAbierto());
        int avisos = ShadowToast.shownToastCount();

        // Más al norte y más al oeste: más lejos del ecuador y del meridiano que el punto.
        tocar(mapa, x - 60, y - 60, 100);
        // The toast count, not the latest text, shows that the far short tap added nothing.
        assertEquals(avisos, ShadowToast.shownToastCount());
        assertNull(dialogoAbierto());
        tocar(mapa, x - 60, y - 60, 4100);
        assertNotNull(dialogoAbierto());
    }

    private static void instalar(String paquete) {
        // Registers a fake activity in the given package that answers ACTION_SEND with text/plain,
        // so the package counts as installed when a share intent is resolved.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = paquete;
        info.activityInfo.name = paquete + ".Compartir";
        Intent enviar = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(enviar, info);
    }

    @Test
    public void compartirUnSitioLlevaElEnlaceDeSusCoordenadas() throws Exception {
        InicioSitiosTest.guardarSitios(InicioSitiosTest.SITIO_1);
        instalar("com.twitter.android");
        instalar("com.facebook.katana");
        instalar("com.whatsapp");
        // The site's point in degrees follows q=loc:, and every share text ends with this link.
        String enlace = "http://maps.google.com/maps?z=12&t=m&q=loc:40.4168+-3.7038";

        Sitios sitios = abrir(0);
        sitios.findViewById(R.id.btnemailsitios).performClick();
        Intent elegir = Pantallas.siguiente(sitios);
        // Email goes through a chooser wrapping a send intent whose text ends with the link.
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent correo = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).endsWith(enlace));

        // Each row: share button, package the wrapped intent must target, and the exact text it
        // must carry.
        Object[][] redes = {
            {R.id.btntwittersitios, "com.twitter.android", "Cazando en " + enlace + " #Sportexa #CazaCoach"},
            {R.id.btnfacebooksitios, "com.facebook.katana", "Cazando con la app de Sportexa CazaCoach en " + enlace},
            {R.id.btnwhatsappsitios, "com.whatsapp", "Cazando con la app de Sportexa CazaCoach en " + enlace},
        };
        for (Object[] red : redes) {
            // A fresh screen per button, so each started intent is read on its own.
            sitios = abrir(0);
            sitios.findViewById((Integer) red[0]).performClick();
            elegir = Pantallas.siguiente(sitios);
            assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
            Intent destino = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(red[1], destino.getPackage());
            assertEquals(red[2], destino.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void compartirConUnaAppQueNoEstaNoRompeLaApp() throws Exception {
        InicioSitiosTest.guardarSitios(InicioSitiosTest.SITIO_1);
        // Only one sharing package is installed, so the button clicked below targets an absent
        // package.
        instalar("com.whatsapp");
        Sitios sitios = abrir(0);
        Throwable[] fallo = new Throwable[1];
        Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
        // The click may work on a background thread, where an exception would escape the test; the
        // default handler records it instead.
        Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> fallo[0] = e);
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        sitios.findViewById(R.id.btntwittersitios).performClick();
        // Every thread started by the click is joined for up to 5 s, so any failure is recorded
        // before the checks.
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            if (!antes.contains(hilo)) {
                hilo.join(5000);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(anterior);
        assertNull(fallo[0]);
        // Nothing is started when the target package is missing.
        assertNull(shadowOf(sitios).getNextStartedActivity());
    }

    @Test
    public void lasTeclasSYZCambianElMapa() {
        ubicacion(true, posicion(LocationManager.GPS_PROVIDER, 40.4168, -3.7038), null);
        Sitios sitios = abrir(null);
        MapView mapa = mapa(sitios);
        // The map opens in satellite view; S toggles it and is reported as handled.
        assertTrue(mapa.isSatellite());

        assertTrue(sitios.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S)));
        assertFalse(mapa.isSatellite());
        sitios.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S));
        assertTrue(mapa.isSatellite());

        // The zoom controls are the map's first child and stay hidden until Z is pressed.
        ZoomControls zoom = (ZoomControls) mapa.getChildAt(0);
        assertEquals(View.GONE, zoom.getVisibility());
        sitios.onKeyDown(KeyEvent.KEYCODE_Z, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
        assertEquals(View.VISIBLE, zoom.getVisibility());
    }
}
