/*
 * Profile screen that keeps the hunter's name and two spinner choices, height and barrel length,
 * in the private file configuracion.dat. onCreate fills both spinners from resource arrays, then
 * reads the file through ReadSettings and splits it on commas to restore the name and the two
 * selected positions. The save button writes the record back in that same order. Three other
 * buttons each show a spinner dialog, start another screen from a new thread and finish this one
 * straight away.
 */
package caza.coach2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Perfil extends Activity implements View.OnTouchListener{
    /** Called when the activity is first created. */

	public void onCreate(Bundle estadoinstancia)
	{
		super.onCreate(estadoinstancia);
		setContentView(R.layout.perfil);
		//Recupera y guarda el spinner alturacazador
		Spinner spinnerac = (Spinner) findViewById(R.id.spinneraltcaz);
		// The record stores each spinner's selected position, not its text, so reordering these
		// resource arrays changes what an already saved index points to.
		ArrayAdapter<CharSequence> adapterac = ArrayAdapter.createFromResource(this, R.array.alturacazador_array, android.R.layout.simple_spinner_item);
		adapterac.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerac.setAdapter(adapterac);
		//Recupera y guarda el spinner longitudcanon
		Spinner spinnerlc = (Spinner) findViewById(R.id.spinnerlongcaz);
		ArrayAdapter<CharSequence> adapterlc = ArrayAdapter.createFromResource(this, R.array.longitudcanon_array, android.R.layout.simple_spinner_item);
		adapterlc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerlc.setAdapter(adapterlc);
		//Ocultar el teclado
		EditText text = (EditText)findViewById(R.id.nombrecazador);
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
		// The keyboard is hidden both through the input method manager and, below, through the
		// window's soft-input mode, so the name field does not bring it up when the screen opens.
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The file lives in the app's private storage; when it is absent, the name and both
		// spinners keep their layout defaults.
		File file = getBaseContext().getFileStreamPath("configuracion.dat");

		//inicializo los textos
		if(file.exists() == true)
		{
			//Lee la configuración
			String configusuario = ReadSettings(this);
			// The file holds "name,heightIndex,lengthIndex," with a trailing comma, so "Ana,2,1,"
			// splits into ["Ana","2","1"]; without the trailing comma it splits the same way.
			String[] configusuarioanalizado = configusuario.split(",");
			//Verifica que exista algo grabado y lo carga en el nombre del cazador
			if(!configusuarioanalizado[0].equals(""))
			text.setText(configusuarioanalizado[0]);
			// A field that is not a number keeps the default 0, so that spinner shows its first
			// item. For example, "Ana,x,1," selects the first height and the second barrel length.
			int selecc1 = 0;
			try
			{
			selecc1 = Integer.parseInt(configusuarioanalizado[1]);
			} catch(NumberFormatException nfe) {}
			spinnerac.setSelection(selecc1);
			int selecc2 = 0;
			try
			{
			selecc2 = Integer.parseInt(configusuarioanalizado[2]);
			} catch(NumberFormatException nfe) {}
			spinnerlc.setSelection(selecc2);
		}
		
		// Each navigation button follows the same steps: show a dialog, launch the target screen
		// from a new thread, then finish Perfil at once so that Back from the target does not
		// return here.
		Button btnposicion = (Button) findViewById(R.id.btn_posicion);
		btnposicion.setOnClickListener(new Button.OnClickListener() {
		      public void onClick(View v) {   
		            try {
		                final Perfil activity = Perfil.this;
		            	
			        	final ProgressDialog progdialog = new ProgressDialog(activity);
			        	progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        	progdialog.setMessage("Cargando posición, por favor espere...");
			        	progdialog.show();
			        	new Thread()
			        	{
			        		public void run()
			        		{
			        			try
			        			{
			        			    Intent i = new Intent(activity,Posicion.class);
			        		        startActivity(i);
			        			}
			        		catch(NumberFormatException nfe)
			        			{
	
			        			}
			        			// The dialog is dismissed inside the thread after startActivity,
			        			// so it stays visible while each launch is requested.
			        			progdialog.dismiss();		        			
			        		}
			        	}.start();
		                finish();
		            } catch(NumberFormatException nfe) {
    				}
		      }
		    });
		Button btnreclamos = (Button) findViewById(R.id.btn_reclamos);
		btnreclamos.setOnClickListener(new Button.OnClickListener() {
		      public void onClick(View v) {   
		            try {
		                final Perfil activity = Perfil.this;
		            	
			        	final ProgressDialog progdialog = new ProgressDialog(activity);
			        	progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        	progdialog.setMessage("Cargando reclamos, por favor espere...");
			        	progdialog.show();
			        	new Thread()
			        	{
			        		public void run()
			        		{
			        			try
			        			{
			        			    Intent i = new Intent(activity,Reclamos.class);
			        		        startActivity(i);
			        			}
			        		catch(NumberFormatException nfe)
			        			{
	
			        			}
			        			progdialog.dismiss();		        			
			        		}
			        	}.start();
		                finish();
		            } catch(NumberFormatException nfe) {
    				}
		      }
		    });
		Button btnsitios = (Button) findViewById(R.id.btn_sitios);
		btnsitios.setOnClickListener(new Button.OnClickListener() {
		      public void onClick(View v) {   
		            try {
		                final Perfil activity = Perfil.this;
		            	
			        	final ProgressDialog progdialog = new ProgressDialog(activity);
			        	progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			        	progdialog.setMessage("Cargando sitios, por favor espere...");
			        	progdialog.show();
			        	new Thread()
			        	{
			        		public void run()
			        		{
			        			try
			        			{
			        			    Intent i = new Intent(activity,InicioSitios.class);
			        		        startActivity(i);
			        			}
			        		catch(NumberFormatException nfe)
			        			{
	
			        			}
			        			progdialog.dismiss();		        			
			        		}
			        	}.start();
		                finish();
		            } catch(NumberFormatException nfe) {
    				}
		      }
		    });
		Button btnguardardatos = (Button) findViewById(R.id.guardardatos);
		btnguardardatos.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				EditText txtCazador = (EditText) findViewById(R.id.nombrecazador);
				Spinner spinnerac = (Spinner) findViewById(R.id.spinneraltcaz);
				Spinner spinnerlc = (Spinner) findViewById(R.id.spinnerlongcaz);
				
				// The field order must match the indexes read in onCreate: name, then height
				// position, then barrel-length position. A comma inside the name would shift the
				// later fields by one, so it is stored as a semicolon.
				String datosusuario = 
						txtCazador.getText().toString().replace(',', ';') + ','
						+ spinnerac.getSelectedItemPosition() + ','
						+ spinnerlc.getSelectedItemPosition() + ',';
				
				    // Both streams start as null so the finally block can reach them. Because
				    // openFileOutput uses MODE_PRIVATE and not append mode, each save replaces the
				    // whole file rather than adding to an older record.
				    FileOutputStream fOut = null;
				    OutputStreamWriter osw = null;
				    try{
				        fOut = openFileOutput("configuracion.dat",MODE_PRIVATE);//declaramos como privado
				        osw = new OutputStreamWriter(fOut);
				        osw.write(datosusuario);
				        // flush pushes the buffered characters to the file stream before the
				        // success toast, so the message follows a completed write.
				        osw.flush();
				        Toast.makeText(getBaseContext(), "Configuración guardada", Toast.LENGTH_SHORT).show();
				    }
				    catch(Exception e)
				    {
				            e.printStackTrace();
				            Toast.makeText(getBaseContext(), "La configuración no se ha guardado", Toast.LENGTH_SHORT).show();
				       }
				    finally
				    {
				            // osw is closed before fOut. Closing the writer also closes the stream
				            // beneath it, so the second call acts on a stream that is already
				            // closed.
				            try {
				                osw.close();
				                fOut.close();
				            } catch (IOException e) {
				                e.printStackTrace();
				            }
				    }
			}
			});

	}
	
	/**
	 * Writes data as the entire content of configuracion.dat, using the same steps as the save
	 * button but showing its toasts on the given context. The text is written as it is, so a
	 * caller has to supply the name,height,length, layout that onCreate splits.
	 */
	public void WriteSettings(Context context, String data) {
	    FileOutputStream fOut = null;
	    OutputStreamWriter osw = null;
	    try{
	        fOut = openFileOutput("configuracion.dat",MODE_PRIVATE);//declaramos como privado
	        osw = new OutputStreamWriter(fOut);
	        osw.write(data);
	        osw.flush();
	        Toast.makeText(context, "Configuración guardada", Toast.LENGTH_SHORT).show();
	    }
	    catch(Exception e)
	    {
	            e.printStackTrace();
	            Toast.makeText(context, "La configuración no se ha guardado", Toast.LENGTH_SHORT).show();
	       }
	    finally
	    {
	            try {
	                osw.close();
	                fOut.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	    }
	}

	/**
	 * Returns the whole of configuracion.dat, read 255 chars at a time. Returns null if the file
	 * cannot be opened or read.
	 */
	public String ReadSettings(Context context) {
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		
		// The buffer only limits each read, and each pass appends exactly n chars. A 600-char file
		// is read as 255, 255 and 90 chars and returned whole.
		char[] inputBuffer = new char[255];
		String data = null;
		
		try {
			fIn = openFileInput("configuracion.dat");
			isr = new InputStreamReader(fIn);
			StringBuilder leido = new StringBuilder();
			for (int n; (n = isr.read(inputBuffer)) != -1; ) leido.append(inputBuffer, 0, n);
			data = leido.toString();
			// This toast appears every time onCreate finds the file and reads it successfully.
			Toast.makeText(context, "Configuración leida", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Configuración no leida", Toast.LENGTH_SHORT).show();
		}
		finally
		{
			try {
				isr.close();
			    fIn.close();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}
		// data stays null unless the read loop runs through to the end of the file.
		return data;
	}

	/**
	 * Always returns false, so any touch event delivered here is not consumed and goes on to the
	 * view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
