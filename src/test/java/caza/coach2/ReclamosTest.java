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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReclamosTest {

    private static final int[] BOTONES = {R.id.sonidoreclamo1, R.id.sonidoreclamo2, R.id.sonidoreclamo3,
        R.id.sonidoreclamo4, R.id.sonidoreclamo5, R.id.sonidoreclamo6, R.id.sonidoreclamo7, R.id.sonidoreclamo8};

    private final List<MediaPlayer> reproductores = new ArrayList<MediaPlayer>();

    @Before
    public void telefono() {
        Pantallas.prepararReclamos();
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> reproductores.add(reproductor));
    }

    /** Comprueba que solo suena el reclamo n (0 ninguno), de 1 a 8. */
    private void suena(int n) {
        for (int i = 0; i < 8; i++) {
            float volumen = i + 1 == n ? 1f : 0f;
            assertEquals("reclamo " + (i + 1), volumen, shadowOf(reproductores.get(i)).getLeftVolume(), 0f);
            assertEquals("reclamo " + (i + 1), volumen, shadowOf(reproductores.get(i)).getRightVolume(), 0f);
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
        reclamos.findViewById(R.id.sonidoreclamo2).performClick();
        suena(0);
        iconos(reclamos, 0);
    }

    @Test
    public void atrasSilenciaLosReclamos() {
        Reclamos reclamos = Robolectric.setupActivity(Reclamos.class);
        reclamos.findViewById(R.id.sonidoreclamo6).performClick();
        suena(6);
        reclamos.onBackPressed();
        suena(0);
    }

    @Test
    public void posicionYPerfilSilencianAntesDeSalirYSitiosNo() throws Exception {
        int[] salidas = {R.id.btn_posicion, R.id.btn_perfil, R.id.btn_sitios};
        for (int salida : salidas) {
            Reclamos reclamos = Robolectric.setupActivity(Reclamos.class);
            reclamos.findViewById(R.id.sonidoreclamo3).performClick();
            suena(3);
            reclamos.findViewById(salida).performClick();
            Pantallas.siguiente(reclamos);
            suena(salida == R.id.btn_sitios ? 3 : 0);
        }
    }
}
