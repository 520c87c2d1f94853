package caza.coach2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Mis sitios: la lista de los sitios guardados en sitios.dat, en el orden del archivo. Pulsar un
 * sitio lo abre en Sitios por su posición; envannadirsitio abre Sitios para un sitio nuevo.
 */
public class InicioSitios extends Activity {

	/**
	 * Each record in sitios.dat ends with this marker, so splitting on it gives one entry per
	 * site. Java's split drops the trailing empty piece, so that piece adds no row.
	 */
	String separadorsitios = "SEPARADORDESITIOSCAZACOACH";

	@Override
	public void onCreate(Bundle estadoinstancia) {
		super.onCreate(estadoinstancia);
		setContentView(R.layout.iniciositios);

		final InicioSitios iniciositios = this;

		//Titulos de los sitios guardados, campo 0 de cada registro
		ArrayList<String> titulos = new ArrayList<String>();
		String datos = Sitios.ReadSettings(this);
		// A null read, or text with no marker, means no complete record, and the list stays empty.
		if (datos != null && datos.contains(separadorsitios)) {
			for (String sitio : datos.split(separadorsitios)) {
				// The title is the text before the first comma. A record with no comma is shown
				// whole.
				titulos.add(sitio.split(",")[0]);
			}
		}

		ListView lissitio = (ListView) findViewById(R.id.lissitio);
		lissitio.setAdapter(new ArrayAdapter<String>(this, R.layout.fila_lista, R.id.titulositio, titulos));
		lissitio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> padre, View vista, final int posicion, long id) {
				Intent i = new Intent(iniciositios, Sitios.class);
				// The list keeps file order, so the row position is also the record index. It is
				// passed as a string, for example "1" for the second record.
				i.putExtra("muestrame_punto", String.valueOf(posicion));
				abrir(i, "Cargando sitio, por favor espere...");
			}
		});

		Button btnannadirsitio = (Button) findViewById(R.id.envannadirsitio);
		btnannadirsitio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				abrir(new Intent(iniciositios, Sitios.class), "Cargando sitios, por favor espere...");
			}
		});

		Button btnperfil = (Button) findViewById(R.id.btn_perfil);
		btnperfil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				abrir(new Intent(iniciositios, Perfil.class), "Cargando perfil, por favor espere...");
			}
		});

		Button btnposicion = (Button) findViewById(R.id.btn_posicion);
		btnposicion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				abrir(new Intent(iniciositios, Posicion.class), "Cargando posición, por favor espere...");
			}
		});

		Button btnreclamos = (Button) findViewById(R.id.btn_reclamos);
		btnreclamos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				abrir(new Intent(iniciositios, Reclamos.class), "Cargando reclamos, por favor espere...");
			}
		});
	}

	/**
	 * Como en las demás pantallas: muestra el diálogo, abre la pantalla desde un hilo y cierra
	 * esta, para que no se pueda volver atrás.
	 */
	private void abrir(final Intent i, String mensaje) {
		final ProgressDialog progdialog = new ProgressDialog(this);
		progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progdialog.setMessage(mensaje);
		progdialog.show();
		// The next screen is started off the main thread, and the dialog is dismissed from that
		// thread.
		new Thread() {
			public void run() {
				startActivity(i);
				progdialog.dismiss();
			}
		}.start();
		// finish() does not wait for the thread, so this screen closes at once and back cannot
		// return to it.
		finish();
	}
}
