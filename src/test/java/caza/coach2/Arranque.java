/*
 * Starts the app the way a phone's launcher would and prints each screen's view tree to standard
 * output. arrancar asks the package manager for the package's MAIN/LAUNCHER activity and builds it
 * with that same intent. It then clicks the cover view and builds whichever activity the click
 * started, found through Pantallas.siguiente. mostrar and listar walk the content view
 * depth-first, one line per view.
 */
package caza.coach2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranca la app en Robolectric como lo hace un teléfono: busca en el manifiesto la actividad
 * MAIN/LAUNCHER, la abre, muestra lo que enseña su pantalla y la pantalla que abre pulsar la
 * portada. No forma parte de las pruebas: se lanza con -Dtest=Arranque.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("caza.coach2");
        // get(0) takes the first match and throws when the manifest declares no launcher activity
        // for the package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(lanzador, 0).get(0);
        lanzador.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        Activity portada = Robolectric.buildActivity(clase, lanzador).setup().get();
        mostrar(portada);
        View boton = portada.findViewById(R.id.portada);
        System.out.println("Se pulsa la portada.");
        boton.performClick();
        // The cover starts its next screen from a background thread, so the started intent is
        // polled for rather than read once right after the click.
        Intent siguiente = Pantallas.siguiente(portada);
        Activity pantalla = Robolectric.buildActivity(
                Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente)
                .setup().get();
        mostrar(pantalla);
        // Runs whatever is still queued on the main looper before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void mostrar(Activity a) {
        System.out.println("== Pantalla " + a.getClass().getSimpleName() + " (" + a.getTitle() + ")");
        listar(a.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void listar(View v, String sangria) {
        // Every TextView subclass, buttons and edit fields included, prints its text in quotes; a
        // hint, when set, follows in brackets, so an empty field with a hint prints as ClassName
        // "" [hint].
        String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof TextView && ((TextView) v).getHint() != null) {
            texto += " [" + ((TextView) v).getHint() + "]";
        }
        System.out.println(sangria + v.getClass().getSimpleName() + texto);
        if (v instanceof ViewGroup) {
            // Each level adds two spaces, so the content view prints with two and its children
            // with four.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                listar(((ViewGroup) v).getChildAt(i), sangria + "  ");
            }
        }
    }
}
