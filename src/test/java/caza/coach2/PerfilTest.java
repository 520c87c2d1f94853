/*
 * Covers the hunter profile screen and the navigation buttons shared by the screens. The profile
 * lives in configuracion.dat as name, height index and length index separated by commas. The tests
 * write that file directly, or through the save button, and reopen Perfil to see what it shows.
 * The last test opens each screen, clicks each navigation button and checks which activity starts
 * and that the source screen finishes.
 */
package caza.coach2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

    /**
     * Reclamos is among the screens opened by the navigation table, and its players need the sound
     * resources registered and the start counter reset, as in a new app process.
     */
    @Before
    public void nuevoProceso() {
        Pantallas.prepararReclamos();
    }

    static void guardarPerfil(String contenido) throws Exception {
        FileOutputStream salida = RuntimeEnvironment.getApplication()
                .openFileOutput("configuracion.dat", Context.MODE_PRIVATE);
        salida.write(contenido.getBytes(StandardCharsets.UTF_8));
        salida.close();
    }

    @Test
    public void guardaElPerfilYLoMuestraAlVolver() throws Exception {
        Perfil perfil = Robolectric.setupActivity(Perfil.class);
        // With no file yet, the name is empty and both spinners stand at their first item.
        assertEquals("", ((EditText) perfil.findViewById(R.id.nombrecazador)).getText().toString());
        assertEquals(0, ((Spinner) perfil.findViewById(R.id.spinneraltcaz)).getSelectedItemPosition());

        ((EditText) perfil.findViewById(R.id.nombrecazador)).setText("Pérez, Ana");
        ((Spinner) perfil.findViewById(R.id.spinneraltcaz)).setSelection(20);
        ((Spinner) perfil.findViewById(R.id.spinnerlongcaz)).setSelection(12);
        perfil.findViewById(R.id.guardardatos).performClick();

        // Saving reports through a toast and stores the spinner positions, not their labels: the
        // name, then 20 and 12, each followed by a comma.
        assertEquals("Configuración guardada", ShadowToast.getTextOfLatestToast());
        FileInputStream entrada = perfil.openFileInput("configuracion.dat");
        // La coma del nombre no parte los campos.
        assertEquals("Pérez; Ana,20,12,", new String(entrada.readAllBytes(), StandardCharsets.UTF_8));
        entrada.close();

        // A second Perfil reads the file back when it opens.
        Perfil otra = Robolectric.setupActivity(Perfil.class);
        assertEquals("Pérez; Ana", ((EditText) otra.findViewById(R.id.nombrecazador)).getText().toString());
        Spinner altura = (Spinner) otra.findViewById(R.id.spinneraltcaz);
        assertEquals(20, altura.getSelectedItemPosition());
        // Position 20 of the height spinner is the label 1,70 m.
        assertEquals("1,70 m", altura.getSelectedItem());
        assertEquals(12, ((Spinner) otra.findViewById(R.id.spinnerlongcaz)).getSelectedItemPosition());

        // Sin la coma final el último campo se lee igual.
        guardarPerfil("Ana,20,12");
        Perfil sinComa = Robolectric.setupActivity(Perfil.class);
        assertEquals(12, ((Spinner) sinComa.findViewById(R.id.spinnerlongcaz)).getSelectedItemPosition());
    }

    @Test
    public void unPerfilConNumerosIlegiblesVuelveALosPrimerosElementos() throws Exception {
        // Fields that do not parse as whole numbers leave both spinners at position 0 while the
        // name still loads.
        guardarPerfil("Luis,alto,largo,");

        Perfil perfil = Robolectric.setupActivity(Perfil.class);
        assertEquals("Luis", ((EditText) perfil.findViewById(R.id.nombrecazador)).getText().toString());
        assertEquals(0, ((Spinner) perfil.findViewById(R.id.spinneraltcaz)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) perfil.findViewById(R.id.spinnerlongcaz)).getSelectedItemPosition());
    }

    @Test
    public void cadaBotonAbreSuPantallaYCierraLaActual() throws Exception {
        // Each row is the source screen, the button id and the activity that button is expected to
        // start; Sitios reaches the list through its header view cabclicksitios rather than a
        // btn_sitios button.
        Object[][] botones = {
            {Perfil.class, R.id.btn_posicion, Posicion.class},
            {Perfil.class, R.id.btn_reclamos, Reclamos.class},
            {Perfil.class, R.id.btn_sitios, InicioSitios.class},
            {Posicion.class, R.id.btn_reclamos, Reclamos.class},
            {Posicion.class, R.id.btn_perfil, Perfil.class},
            {Posicion.class, R.id.btn_sitios, InicioSitios.class},
            {Reclamos.class, R.id.btn_posicion, Posicion.class},
            {Reclamos.class, R.id.btn_perfil, Perfil.class},
            {Reclamos.class, R.id.btn_sitios, InicioSitios.class},
            {Sitios.class, R.id.btn_posicion, Posicion.class},
            {Sitios.class, R.id.btn_perfil, Perfil.class},
            {Sitios.class, R.id.btn_reclamos, Reclamos.class},
            {Sitios.class, R.id.cabclicksitios, InicioSitios.class},
            {InicioSitios.class, R.id.btn_perfil, Perfil.class},
            {InicioSitios.class, R.id.btn_posicion, Posicion.class},
            {InicioSitios.class, R.id.btn_reclamos, Reclamos.class},
        };
        for (Object[] boton : botones) {
            // A new screen for every row, since the previous one has finished.
            Activity pantalla = Robolectric.setupActivity(((Class<?>) boton[0]).asSubclass(Activity.class));
            pantalla.findViewById((Integer) boton[1]).performClick();
            Intent siguiente = Pantallas.siguiente(pantalla);
            String caso = ((Class<?>) boton[0]).getSimpleName() + " -> " + ((Class<?>) boton[2]).getSimpleName();
            // The case label, such as Perfil -> Posicion, names the failing row in the assertion
            // message.
            assertEquals(caso, ((Class<?>) boton[2]).getName(), siguiente.getComponent().getClassName());
            assertTrue(caso, pantalla.isFinishing());
        }
    }
}
