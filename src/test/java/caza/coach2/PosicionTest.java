/*
 * Exercises the position screen with a camera shadow that hands back a chosen JPEG. Opening
 * Posicion picks a silhouette from the stored profile and, once the surface callbacks are played,
 * runs a mono preview rotated 90 degrees. About two seconds later it takes a photo, saves it under
 * CazaCoach/posicioncaza.jpg and compares it with a reference. A wrong position brings another
 * photo two seconds on; a right one plays the jingle once and photos stop. Losing the surface
 * releases the camera and finishes the screen.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics makes fotoGris produce real JPEG bytes that the screen can decode and compare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CamaraDelTelefono.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosicionTest {

    private final List<MediaPlayer> reproductores = new ArrayList<MediaPlayer>();

    @Before
    public void telefono() {
        Pantallas.prepararReclamos();
        // The photo count is static in the camera shadow, so it is reset before each test.
        CamaraDelTelefono.fotos = 0;
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> reproductores.add(reproductor));
    }

    /** Una foto de un solo gris, en JPEG como la da la cámara. */
    private static byte[] fotoGris(int gris) {
        // 120 by 160 pixels of one gray; quality 100 keeps the decoded pixels close to the
        // requested gray.
        Bitmap foto = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.rgb(gris, gris, gris));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    private static ShadowSurfaceView.FakeSurfaceHolder superficie(Posicion posicion) {
        return shadowOf((SurfaceView) posicion.findViewById(R.id.camerapreview)).getFakeSurfaceHolder();
    }

    /** El teléfono crea la superficie de la vista previa y le da tamaño. */
    private static Posicion abrirConVistaPrevia() {
        Posicion posicion = Robolectric.setupActivity(Posicion.class);
        SurfaceHolder holder = superficie(posicion);
        // The fake holder fires no callbacks by itself, so each registered callback is told the
        // surface was created and then changed to 480 by 800, the order a real surface follows.
        for (SurfaceHolder.Callback c : superficie(posicion).getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 0, 480, 800);
        }
        return posicion;
    }

    private static int silueta(Posicion posicion) {
        // The preview view's background records the resource id it was loaded from, which
        // identifies the silhouette.
        return shadowOf(posicion.findViewById(R.id.camerapreview).getBackground()).getCreatedFromResId();
    }

    private int jingles() {
        int n = 0;
        DataSource jingle = DataSource.toDataSource("android.resource://caza.coach2/" + R.raw.jinglenew);
        for (MediaPlayer m : reproductores) {
            // Only players whose data source is the jingle resource count, and each must be
            // playing without looping.
            if (jingle.equals(shadowOf(m).getDataSource())) {
                assertTrue(m.isPlaying());
                assertFalse(m.isLooping());
                n++;
            }
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void abreConLaSiluetaDelPerfilYArrancaLaCamara() throws Exception {
        PerfilTest.guardarPerfil("Ana,20,12,");
        Posicion posicion = abrirConVistaPrevia();

        assertEquals("Perfil del cazador Ana", posicion.getTitle().toString());
        // Height 20 falls in the middle band (15 to 34) and length 12 in the middle band (10 to
        // 29), hence medio_medio.
        assertEquals(R.drawable.medio_medio, silueta(posicion));
        Camera camara = posicion.camera;
        assertEquals(Camera.Parameters.EFFECT_MONO, camara.getParameters().getColorEffect());
        assertEquals(90, shadowOf(camara).getDisplayOrientation());
        assertTrue(shadowOf(camara).isPreviewing());
        assertTrue(posicion.findViewById(R.id.btn_reclamos).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cadaBandaDeAlturaYCanonDaSuSilueta() throws Exception {
        // Each case is height index, length index and expected drawable; the pairs sit on both
        // sides of every band edge, 14 and 15, 34 and 35 for height, 9 and 10, 29 and 30 for
        // length.
        int[][] casos = {
            {0, 0, R.drawable.bajo_pequeno}, {14, 9, R.drawable.bajo_pequeno},
            {14, 10, R.drawable.bajo_medio}, {0, 30, R.drawable.bajo_grande},
            {15, 0, R.drawable.medio_pequeno}, {34, 29, R.drawable.medio_medio},
            {15, 40, R.drawable.medio_grande}, {35, 9, R.drawable.alto_pequeno},
            {60, 10, R.drawable.alto_medio}, {35, 30, R.drawable.alto_grande},
        };
        for (int[] caso : casos) {
            PerfilTest.guardarPerfil("Luis," + caso[0] + "," + caso[1] + ",");
            Posicion posicion = Robolectric.setupActivity(Posicion.class);
            assertEquals(Arrays.toString(caso), caso[2], silueta(posicion));
        }
        // Sin la coma final el último campo se lee igual.
        PerfilTest.guardarPerfil("Luis,15,40");
        assertEquals(R.drawable.medio_grande, silueta(Robolectric.setupActivity(Posicion.class)));
    }

    @Test
    public void aLosDosSegundosTomaUnaFotoYSiLaPosicionEsMalaOtraDespues() throws Exception {
        CamaraDelTelefono.foto = fotoGris(140);
        Posicion posicion = abrirConVistaPrevia();
        // At 1.5 s no photo has been taken yet; 0.6 s more, 2.1 s in all, brings the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, CamaraDelTelefono.fotos);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, CamaraDelTelefono.fotos);
        File guardada = new File(Environment.getExternalStorageDirectory(), "CazaCoach/posicioncaza.jpg");
        assertTrue(Arrays.equals(CamaraDelTelefono.foto, Files.readAllBytes(guardada.toPath())));
        assertEquals(0, jingles());

        // Gray 140 is 12 away from 128, inside the wrong-position range, so a second photo follows
        // two seconds later and the flag stays set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, CamaraDelTelefono.fotos);
        assertTrue(posicion.posicionincorrecta);
    }

    @Test
    public void unaFotoDistintaDeLaReferenciaSuenaElAvisoUnaVez() throws Exception {
        CamaraDelTelefono.foto = fotoGris(0);
        Posicion posicion = abrirConVistaPrevia();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Gray 0 is 128 away from 128, so the position counts as right: the jingle plays once and
        // four more seconds bring no further photo.
        assertEquals(1, CamaraDelTelefono.fotos);
        assertFalse(posicion.posicionincorrecta);
        assertEquals(1, jingles());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, CamaraDelTelefono.fotos);
    }

    @Test
    public void laDiferenciaConLaReferenciaDecideEnCincuenta() throws Exception {
        Posicion posicion = Robolectric.setupActivity(Posicion.class);
        File carpeta = new File(Environment.getExternalStorageDirectory(), "CazaCoach");
        carpeta.mkdirs();
        // Each case is the gray of the saved photo and 1 when it must count as wrong; a gray
        // within 49 of 128 is wrong and one 50 or more away is right, as 177 against 178 and 79
        // against 78 show.
        int[][] casos = {{128 + 49, 1}, {128 + 50, 0}, {128 - 49, 1}, {128 - 50, 0}, {128, 1}};
        for (int[] caso : casos) {
            Files.write(new File(carpeta, "posicioncaza.jpg").toPath(), fotoGris(caso[0]));
            assertEquals("gris " + caso[0], caso[1] == 1, posicion.esposicionincorrecta());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void alDestruirseLaSuperficieSueltaLaCamaraYSeCierra() {
        Posicion posicion = abrirConVistaPrevia();
        Camera camara = posicion.camera;
        for (SurfaceHolder.Callback c : superficie(posicion).getCallbacks()) {
            c.surfaceDestroyed(superficie(posicion));
        }
        assertTrue(shadowOf(camara).isReleased());
        assertTrue(posicion.isFinishing());
    }
}
