package caza.coach2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** La parte del teléfono en las pruebas. */
final class Pantallas {
    /**
     * The eight calls plus the jingle that Posicion plays.
     */
    static final int[] RECLAMOS = {R.raw.pato, R.raw.ganso, R.raw.perdiz, R.raw.jabali,
        R.raw.tortola, R.raw.corzo, R.raw.ciervo, R.raw.conejo, R.raw.jinglenew};

    private Pantallas() {
    }

    /** Un proceso nuevo de la app, con los sonidos que el reproductor del teléfono sabe leer. */
    static void prepararReclamos() {
        // The static counter survives between tests, so it is reset as a new process would be.
        Reclamos.contadorarranque = 0;
        for (int sonido : RECLAMOS) {
            // MediaInfo(400, 0) makes each sound 400 ms long with no preparation delay.
            // Unregistered sources make the shadow player fail.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sonido),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }

    /** Las pantallas se abren desde un hilo: espera a que pida la siguiente. */
    static Intent siguiente(Activity actual) throws InterruptedException {
        Intent intent = null;
        // At most 500 tries 10 ms apart, about five seconds, before the assertion fails.
        for (int i = 0; i < 500 && intent == null; i++) {
            intent = shadowOf(actual).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        // Runs what the thread posted to the main looper, such as the dialog dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no se abrió ninguna pantalla", intent);
        return intent;
    }
}
