/*
 * Startup screen: tapping the cover button shows a spinner dialog, starts the Perfil screen from a
 * new thread and then finishes this activity.
 */
package caza.coach2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CazaCoach2Activity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Button btncomenzar = (Button) findViewById(R.id.portada);
        btncomenzar.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
	         try {
	                final Activity activity = CazaCoach2Activity.this;

		        	final ProgressDialog progdialog = new ProgressDialog(activity);
		        	progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        	progdialog.setMessage("Iniciando la app, por favor espere...");
		        	progdialog.show();
		        	// The dialog is shown before the thread starts, and that thread dismisses it
		        	// once startActivity has returned, so it stays up while the launch is
		        	// requested.
		        	new Thread()
		        	{
		        		public void run()
		        		{
		        			try
		        			{
		        			    Intent i = new Intent(activity,Perfil.class);
		        		        startActivity(i);
		        			}
		        			catch(NumberFormatException nfe)
		        			{
		        				
		        			}
		        			progdialog.dismiss();		        			
		        		}
		        	}.start();
	                // finish() runs right after the thread is started, without waiting for it, so
	                // this screen leaves the back stack and Back from Perfil does not come here.
	                finish();
	            } catch(NumberFormatException nfe) {
				}
        	}
        });

    }
}
