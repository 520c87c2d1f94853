/*
 * Tests the calls screen, which on opening builds eight looping players at zero volume and makes a
 * pressed button the one audible call. The helpers read the eight most recently created players,
 * so each check looks at the screen opened last. Leaving through Posicion or Perfil mutes every
 * call; leaving for the site list does not.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReclamosTest {

    /**
     * Button n, from 1 to 8, drives player n - 1 in creation order, as suena and iconos assume.
     */
    private static final int[] BOTONES = {R.id.sonidoreclamo1, R.id.sonidoreclamo2, R.id.sonidoreclamo3,
        R.id.sonidoreclamo4, R.id.sonidoreclamo5, R.id.sonidoreclamo6, R.id.sonidoreclamo7, R.id.sonidoreclamo8};

    private final List<MediaPlayer> reproductores = new ArrayList<MediaPlayer>();

    @Before
    public void telefono() {
        Pantallas.prepararReclamos();
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> reproductores.add(reproductor));
    }

    /** El reproductor i (de 0 a 7) de la última pantalla abierta. */
    private ShadowMediaPlayer reproductor(int i) {
        // With 16 players created, i = 0 reads index 8, the first player of the second screen.
        return shadowOf(reproductores.get(reproductores.size() - 8 + i));
    }

    /** Comprueba que solo suena el reclamo n (0 ninguno), de 1 a 8. */
    private void suena(int n) {
        for (int i = 0; i < 8; i++) {
            // Volume 1 for the selected call and 0 for every other one, compared exactly on both
            // channels.
            float volumen = i + 1 == n ? 1f : 0f;
            assertEquals("reclamo " + (i + 1), volumen, reproductor(i).getLeftVolume(), 0f);
            assertEquals("reclamo " + (i + 1), volumen, reproductor(i).getRightVolume(), 0f);
        }
    }

    /** Al cerrarse la pantalla sus ocho reproductores quedan liberados. */
    private void liberados(ActivityController<Reclamos> pantalla) {
        // After pause, stop and destroy every player is expected in END, the state a released
        // player reaches.
        pantalla.pause().stop().destroy();
        for (int i = 0; i < 8; i++) {
            assertEquals("reclamo " + (i + 1), ShadowMediaPlayer.State.END, reproductor(i).getState());
        }
    }

    /** Comprueba que el botón n (0 ninguno) muestra stop y los demás play. */
    private static void iconos(Reclamos reclamos, int n) {
        for (int i = 0; i < 8; i++) {
            int icono = shadowOf(reclamos.findViewById(BOTONES[i]).getBackground()).getCreatedFromResId();
            assertEquals("botón " + (i + 1), i + 1 == n ? R.drawable.stop : R.drawable.play, icono);
        }
    }

    @Test
    public void cadaReclamoEsElUnicoQueSuena() {
        Reclamos reclamos = Robolectric.setupActivity(Reclamos.class);
        // One player per call, eight in all, already playing and looping while still silent.
        assertEquals(8, reproductores.size());
        for (MediaPlayer reproductor : reproductores) {
            assertTrue(reproductor.isPlaying());
            assertTrue(reproductor.isLooping());
        }
        suena(0);

        reclamos.findViewById(R.id.sonidoreclamo1).performClick();
        suena(1);
        iconos(reclamos, 1);
        reclamos.findViewById(R.id.sonidoreclamo2).performClick();
        suena(2);
        iconos(reclamos, 2);
        // Pressing the playing button a second time silences it and restores the play icon.
        reclamos.findViewById(R.id.sonidoreclamo2).performClick();
        suena(0);
        iconos(reclamos, 0);
    }

    @Test
    public void atrasSilenciaLosReclamosYCierraLaPantalla() {
        ActivityController<Reclamos> pantalla = Robolectric.buildActivity(Reclamos.class).setup();
        Reclamos reclamos = pantalla.get();
        reclamos.findViewById(R.id.sonidoreclamo6).performClick();
        suena(6);
        // Back mutes the playing call before the screen finishes.
        reclamos.onBackPressed();
        suena(0);
        assertTrue(reclamos.isFinishing());
        liberados(pantalla);
    }

    @Test
    public void posicionYPerfilSilencianAntesDeSalirYSitiosNo() throws Exception {
        int[] salidas = {R.id.btn_posicion, R.id.btn_perfil, R.id.btn_sitios};
        for (int salida : salidas) {
            ActivityController<Reclamos> pantalla = Robolectric.buildActivity(Reclamos.class).setup();
            Reclamos reclamos = pantalla.get();
            reclamos.findViewById(R.id.sonidoreclamo3).performClick();
            suena(3);
            reclamos.findViewById(salida).performClick();
            // Waiting for the started screen also idles the main looper before the volumes are
            // read.
            Pantallas.siguiente(reclamos);
            // Only the site-list button keeps call 3 at full volume.
            suena(salida == R.id.btn_sitios ? 3 : 0);
            liberados(pantalla);
        }
    }
}
