/*
 * Checks that clicking the cover view of CazaCoach2Activity starts Perfil and leaves the cover
 * finishing.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CazaCoach2ActivityTest {

    @Test
    public void laPortadaAbrePerfilYSeCierra() throws Exception {
        Activity portada = Robolectric.setupActivity(CazaCoach2Activity.class);
        portada.findViewById(R.id.portada).performClick();

        // The next screen is started from a thread, so the intent is awaited through
        // Pantallas.siguiente instead of being read right after the click.
        Intent siguiente = Pantallas.siguiente(portada);
        assertEquals(Perfil.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(portada.isFinishing());
    }
}
