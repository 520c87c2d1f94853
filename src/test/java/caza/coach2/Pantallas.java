package caza.coach2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/** Las pantallas se abren desde un hilo: espera a que pida la siguiente. */
final class Pantallas {
    private Pantallas() {
    }

    static Intent siguiente(Activity actual) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            intent = shadowOf(actual).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no se abrió ninguna pantalla", intent);
        return intent;
    }
}
