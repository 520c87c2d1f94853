/*
 * Checks the saved-sites list. Sites written straight into sitios.dat appear as rows titled by
 * each record's first field. A row tap opens Sitios with the row position as a string extra, and
 * the add button opens Sitios without that extra.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InicioSitiosTest {

    /**
     * One site record: title, description, latitude and longitude in microdegrees as
     * Double.toString writes them (40416800 becomes 4.04168E7), province index, a 0, an empty
     * point list after the points separator, and the site separator that closes the record.
     */
    static final String SITIO_1 = "Coto Norte,Monte bajo,4.04168E7,-3703800.0,31,0,SEPARADORDEPUNTOSCAZACOACH"
            + "SEPARADORDESITIOSCAZACOACH";
    static final String SITIO_2 = "Laguna,Patos al alba,3.7389E7,-5984500.0,41,0,SEPARADORDEPUNTOSCAZACOACH"
            + "SEPARADORDESITIOSCAZACOACH";

    /**
     * Records are joined with nothing between them because each already ends in the site
     * separator; the file is written before the activity opens and reads it.
     */
    static void guardarSitios(String... sitios) throws Exception {
        FileOutputStream salida = RuntimeEnvironment.getApplication()
                .openFileOutput("sitios.dat", Context.MODE_PRIVATE);
        salida.write(String.join("", sitios).getBytes("UTF-8"));
        salida.close();
    }

    @Test
    public void listaLosSitiosYAbreElPulsadoOUnoNuevo() throws Exception {
        guardarSitios(SITIO_1, SITIO_2);

        InicioSitios lista = Robolectric.setupActivity(InicioSitios.class);
        ListView filas = (ListView) lista.findViewById(R.id.lissitio);
        assertEquals(2, filas.getChildCount());
        assertEquals("Coto Norte", ((TextView) filas.getChildAt(0).findViewById(R.id.titulositio)).getText());
        assertEquals("Laguna", ((TextView) filas.getChildAt(1).findViewById(R.id.titulositio)).getText());

        shadowOf(filas).performItemClick(1);
        Intent sitio = Pantallas.siguiente(lista);
        assertEquals(Sitios.class.getName(), sitio.getComponent().getClassName());
        // Position 1 is the second row, and the extra carries it as the string "1", not as an int.
        assertEquals("1", sitio.getStringExtra("muestrame_punto"));
        assertTrue(lista.isFinishing());

        // A fresh activity is needed because the first one finished after the row tap.
        InicioSitios otra = Robolectric.setupActivity(InicioSitios.class);
        otra.findViewById(R.id.envannadirsitio).performClick();
        Intent nuevo = Pantallas.siguiente(otra);
        assertEquals(Sitios.class.getName(), nuevo.getComponent().getClassName());
        assertFalse(nuevo.hasExtra("muestrame_punto"));
    }
}
