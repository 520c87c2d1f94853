/*
 * Lets the user create a site on a satellite map or view one that is already saved, keeping sites
 * in the app-private file sitios.dat. onCreate reads the muestrame_punto extra. An index loads
 * that record through ReadSettings, fills the title, description and province fields, and draws a
 * coloured marker for each stored point. No index starts a new site centred on the last known GPS
 * or network location. Map touches go through SitesOverlay, which stores the touched position,
 * shows the comments of nearby stored points, or after a long press opens the popup whose Save
 * button calls GuardarPunto. GuardarPunto adds extra points to puntosextrastexto, which is written
 * to the file only when the save button appends a whole record. The other buttons open other
 * screens or share the site's position, and each one finishes this activity.
 */
package caza.coach2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * MapActivity hosts the MapView from the sitios layout, and the class registers itself as the
 * LocationListener when a new site asks for location updates.
 */
public class Sitios extends MapActivity implements LocationListener{
	
	/**
	 * Id passed to showDialog for the comment-and-colour popup; onCreateDialog builds a dialog
	 * only for this id.
	 */
	static final int DIALOG_PUNTOMAPA_ID = 1;
    static final int DIALOG_PUNTOMAPA_INSERTADO_ID = 2;
    
    /**
     * Site position in microdegrees (degrees times one million), kept as Double. It is null until
     * a record is loaded or a location is found; the save button, GuardarPunto, share and the
     * email button all read it.
     */
    Double latE6, lngE6;
    /**
     * User position, set only when a new site is started; onCreate centres the map on it when it
     * is present.
     */
    GeoPoint puntcoordusuario;
    
    String comentarionuevopuntomapa = "";
    String colornuevopuntomapa = "";
    
    /**
     * Touched position in degrees as text, set when the long-press popup opens.
     */
    String latitudtexto = "";
    String longitudtexto = "";
    /**
     * Extra points added in this session, each starting with separadorpuntos; empty until
     * GuardarPunto or the save button fills it.
     */
    String puntosextrastexto = "";
	/**
	 * Records in sitios.dat are split on separadorsitios, and a record's main part is split from
	 * its extra points on separadorpuntos; changing either string makes files written before the
	 * change unreadable.
	 */
	String separadorsitios = "SEPARADORDESITIOSCAZACOACH";
	String separadorpuntos = "SEPARADORDEPUNTOSCAZACOACH";
    
    /**
     * Set by onCreateDialog and dismissed by GuardarPunto, so the popup must have been created
     * before GuardarPunto runs.
     */
    Dialog dialognuevopunto = null;
    
    /**
     * Position of the most recent map touch event in microdegrees, written by
     * SitesOverlay.onTouchEvent and read by GuardarPunto as the location of the new point.
     */
    int latE6_temp = 0;
    int lngE6_temp = 0;
    
    /**
     * Parallel lists in which index i of each describes the same loaded point; onCreate fills them
     * and the touch handler scans them for points near a tap.
     */
    private ArrayList<Integer> plistalongitudes = new ArrayList<Integer>();
    private ArrayList<Integer> plistalatitudes = new ArrayList<Integer>();
    private ArrayList< String > plistacomentarios = new ArrayList< String >();
    /**
     * numplista holds the separator count of the loaded record; contadorplistacom counts a title
     * loaded in the single-record path.
     */
    private int numplista = 0, contadorplistalong = 0, contadorplistalat = 0, contadorplistacom = 0;
    
    /**
     * Overlay items for the loaded points; SitesOverlay declares a separate list with the same
     * name.
     */
    private List<OverlayItem> items = new ArrayList<OverlayItem>();
    private MapController controlMapa = null;
    
    /**
     * Latitude and longitude text of the last parsed point, kept before Double.valueOf turns it
     * into a number.
     */
    String campos2punto = "", campos3punto = "";
    
    //Elementos GPS
    private LocationManager lm;
    
    /**
     * The same view as the MapView set up in view mode, looked up again after both branches;
     * onKeyDown and GuardarPunto use it.
     */
    private MapView map = null;
    /**
     * Device-position overlay, added after SitesOverlay so it is drawn above it.
     */
    private MyLocationOverlay me = null;
    
    /**
     * Adds one extra point at the last touched position with the given colour index and comment,
     * centres the map on it at zoom 17, and appends it to puntosextrastexto. Colours 0 to 4 pick
     * red, green, blue, black or white marker drawables. Any other index keeps red, and the point
     * is still stored if the index is not negative.
     */
    protected void GuardarPunto(int colorp, String compunto) {
    	//Rojo, Verde, Azul, Negro, Blanco en la prioridad de los colores del spinner de punto del mapa
    	Drawable marker = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
    	switch (colorp) {
    		case 0:
    			marker = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
    			break;
    		case 1:
    			marker = this.getResources().getDrawable(R.drawable.puntomapa_verde);
    			break;
    		case 2:
    			marker = this.getResources().getDrawable(R.drawable.puntomapa_azul);
    			break;
    		case 3:
    			marker = this.getResources().getDrawable(R.drawable.puntomapa_negro);
    			break;
    		case 4:
    			marker = this.getResources().getDrawable(R.drawable.puntomapa_blanco);
    			break;
    		default:
    			break;
    	}
    	
    	// Each point gets its own overlay, so markers of different colours can be on the map
    	// together.
    	SitiosMapaOverlay itemizedoverlay = new SitiosMapaOverlay(marker, this);

    	// The position comes from the last touch event and not from the dialog, so the point lands
    	// where the long press was released.
    	GeoPoint point = new GeoPoint(latE6_temp,lngE6_temp);
    	OverlayItem overlayitem = new OverlayItem(point, compunto, compunto);
    	
    	controlMapa = map.getController();
 		controlMapa.setCenter(point);
 		controlMapa.setZoom(17);
    	itemizedoverlay.addOverlay(overlayitem);
    	
    	List<Overlay> mapOverlays = map.getOverlays();
        mapOverlays.add(itemizedoverlay);
        
        // The first extra point starts the block with a separator; later ones are appended after
        // it. Each entry has the shape separadorpuntos+comment,,lat,lng,,colour, with empty
        // description and province fields so that it lines up with the main record's six fields;
        // a comma in the comment is stored as a semicolon.
        if ( puntosextrastexto=="" ) {
			// The point is stored only when the site has a position and the comment is non-null
			// with a colour of 0 or more; a spinner with no selection gives -1, which draws the
			// marker but stores nothing. Example: comment "pozo, norte", colour 2 at 40416775,
			// -3703790 appends separadorpuntos followed by "pozo; norte,,40416775,-3703790,,2".
			if ((compunto!=null)&&(latE6!=null)&&(lngE6!=null)&&(colorp>-1)) {
				puntosextrastexto = separadorpuntos+compunto.replace(',', ';')+","+","+latE6_temp+","+lngE6_temp+","+","+colorp;
			}
		} else {
			if ((compunto!=null)&&(latE6!=null)&&(lngE6!=null)&&(colorp>-1)) {
				puntosextrastexto = puntosextrastexto+separadorpuntos+compunto.replace(',', ';')+","+","+latE6_temp+","+lngE6_temp+","+","+colorp;
			}
		}
        
        // Save closes the popup here after adding the point, while Cancel closes it without
        // calling this method.
        Toast.makeText(this.getBaseContext(), "Punto guardado", Toast.LENGTH_SHORT).show();
        dialognuevopunto.dismiss();
	}
    
    /**
     * Builds the point popup for DIALOG_PUNTOMAPA_ID: a colour spinner filled from arrcolormapa, a
     * Save button and a Cancel button. Save passes the spinner position and the comment text to
     * GuardarPunto. Android calls this once per id and reuses the returned dialog on later
     * showDialog calls, so the comment typed last time is still there. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch(id) {
        case DIALOG_PUNTOMAPA_ID:
        	dialognuevopunto = new Dialog(this);
            dialognuevopunto.setContentView(R.layout.popup_mapa);
            dialognuevopunto.setTitle(R.string.colorpuntomapatitulo_prompt);
            Spinner spinnerac = (Spinner) dialognuevopunto.findViewById(R.id.spinnercolorpuntomapa);
            ArrayAdapter<CharSequence> adapterac = ArrayAdapter.createFromResource(
                    this, R.array.arrcolormapa, android.R.layout.simple_spinner_item);
            adapterac.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerac.setAdapter(adapterac);
            Button btnguardardatostemp = (Button) dialognuevopunto.findViewById(R.id.guardardatospmapa);
            btnguardardatostemp.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				EditText textpmapa = (EditText) dialognuevopunto.findViewById(R.id.comentariopuntomapa);
    				Spinner spinnercolores = (Spinner) dialognuevopunto.findViewById(R.id.spinnercolorpuntomapa);
    				// The spinner position is the colour index that GuardarPunto maps to a marker
    				// and stores, so the entries of arrcolormapa must keep that order.
    				int colorpunto = spinnercolores.getSelectedItemPosition();
    				String comentariopunto = textpmapa.getText().toString();
    				
    				GuardarPunto(colorpunto,comentariopunto);
    			}
    		});
            Button btncancelar = (Button) dialognuevopunto.findViewById(R.id.cancelardatospmapa);
            btncancelar.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				dialognuevopunto.dismiss();
    			}
    		});
        break;
        default:
            // Clearing the field makes an unknown id return null.
            dialognuevopunto = null;
            break;
        }
        
        return dialognuevopunto;
    }

    /**
     * Creates and returns a new, empty Dialog on each call and changes no field.
     */
    protected Dialog onPrepareDialog(int id) {
		Dialog dlgpopupmapa = new Dialog(this);
		return dlgpopupmapa;
    }
    
    /**
     * True when at least one activity answers an Intent with this action under MATCH_DEFAULT_ONLY,
     * which keeps only activities that accept the default category.
     */
    public boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    /**
     * Opens a chooser with msg as the text only when isIntentAvailable finds an activity for the
     * string "application/twitter" used as an action; otherwise nothing happens.
     */
    public void ConnectTwitter(String msg){
    	Intent intentTwitter = new Intent(Intent.ACTION_SEND);
		intentTwitter.putExtra(Intent.EXTRA_TEXT, msg);
		intentTwitter.setType("application/twitter");
		if (isIntentAvailable(this, "application/twitter")){
			startActivity(Intent.createChooser(intentTwitter, msg));
		}

	}
    
    /**
     * Shares the site's position with apps whose package or activity name contains nameApp. It
     * lists every activity that handles a text/plain send and keeps the matches, giving each its
     * own send intent bound to its package. It then opens a chooser with the first match as the
     * main intent and the rest as extra choices.
     */
    private void share(String nameApp,String imagePath){
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        
        // latE6 is in microdegrees, so dividing by one million gives degrees: 40416775 becomes
        // 40.416775. latE6 and lngE6 must be non-null here.
        double valorlatfinal = latE6.intValue() / 1E06;
        double valorlongfinal = lngE6.intValue() / 1E06;
        String textocompartir = "";
        // "twitter" gets a short text with hashtags, "facebook" and "whatsapp" get a longer
        // sentence, and any other name leaves the text empty.
        if (nameApp=="twitter") {
        	textocompartir = "Cazando en http://maps.google.com/maps?z=12&t=m&q=loc:"+valorlatfinal+"+"+valorlongfinal+" #Sportexa #CazaCoach";
        }
        if ((nameApp=="facebook")||(nameApp=="whatsapp")) {
        	textocompartir = "Cazando con la app de Sportexa CazaCoach en http://maps.google.com/maps?z=12&t=m&q=loc:"+valorlatfinal+"+"+valorlongfinal;
        }
        
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                targetedShare.setType("image/jpeg");
                    // The match is a substring test on lowercased names, so nameApp has to be
                    // lowercase to match anything.
                    if ((info.activityInfo.packageName.toLowerCase().contains(nameApp)) || (info.activityInfo.name.toLowerCase().contains(nameApp)) ) {
                        targetedShare.putExtra(Intent.EXTRA_TEXT, textocompartir);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }
            // Nothing is shared when no installed app matched nameApp.
            if (!targetedShareIntents.isEmpty()) {
            // remove(0) takes the first match out of the list, so it is not offered a second time
            // among the initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Selecciona app donde compartir");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            startActivity(chooserIntent);
            }
        }

}
    
    /**
     * Sets up the screen in one of two modes chosen by the muestrame_punto extra, then wires the
     * map, the save button, the navigation buttons and the share buttons. Everything after the two
     * mode branches runs in both modes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitios);
        
        // -1 means a new site, and any other value is the index of a record in sitios.dat; an
        // extra that is not a number makes parseInt throw and the activity fails to start.
        int int_muestrame_punto = -1;
        
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String id_muestrame_punto = extras.getString("muestrame_punto");
                if (id_muestrame_punto != null) {
                	int_muestrame_punto = Integer.parseInt( id_muestrame_punto );
                }
            }
            

            // The index must be lower than the number of records in the file, or the record lookup
            // below throws.
            if ( int_muestrame_punto > -1 ) {
                // The share buttons are shown only in view mode, where the site's position is read
                // from the file.
                findViewById(R.id.btnemailsitios).setVisibility(View.VISIBLE);
                View btntwittersitios = findViewById(R.id.btntwittersitios);
                btntwittersitios.setVisibility(View.VISIBLE);
            	findViewById(R.id.btnfacebooksitios).setVisibility(View.VISIBLE);
            	View btnwhatsappsitios = findViewById(R.id.btnwhatsappsitios);
                btnwhatsappsitios.setVisibility(View.VISIBLE);
                
                Spinner spinnerprovincia = (Spinner) findViewById(R.id.spinnernomprovincias);
                ArrayAdapter<CharSequence> adapternomprov = ArrayAdapter.createFromResource(
                        this, R.array.nomprovincias_array, android.R.layout.simple_spinner_item);
                adapternomprov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerprovincia.setAdapter(adapternomprov);
                
                //Ocultar el teclado
                EditText texttitlugar = (EditText) findViewById(R.id.titulolugar);
                EditText textdesclugar = (EditText) findViewById(R.id.desclugar);

               // Hides the keyboard for the title, description and province widgets, so the form
               // opens without it.
               InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
               imm.hideSoftInputFromWindow(texttitlugar.getWindowToken(), 0);
               imm.hideSoftInputFromWindow(textdesclugar.getWindowToken(), 0);
               imm.hideSoftInputFromWindow( spinnerprovincia.getWindowToken(), 0);
               
               //Evitar que se despliegue el teclado en el mapa
               this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
               
                MapView mapView = (MapView) findViewById(R.id.sitiocazadormapa);
                mapView.setBuiltInZoomControls(false);
                mapView.setSatellite(true);
                List<Overlay> mapOverlays = mapView.getOverlays();
                //Rojo, Verde, Azul, Negro, Blanco en la prioridad de los colores del spinner de punto del mapa
        		Drawable marker = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
                
                int colordelpunto = 0;
                
                //Leer sitios guardados
                String datossitios = ReadSettings(this);
                // Logs the whole file at error level under the PUNTOS tag, every time a saved site
                // is opened.
                Log.e("PUNTOS", "Valor:"+datossitios);
                
                // A missing file, or one without any record separator, leaves the form empty and
                // latE6 null, so no site marker is drawn.
                if (datossitios != null){
            	if (datossitios.contains(separadorsitios)==true)
            	{
            	// Example: record A plus separadorsitios plus record B plus separadorsitios splits
            	// into two entries, because Java drops the trailing empty string, so index 1
            	// selects B.
            	String registros[] = datossitios.split(separadorsitios);
                
                	//Lugar predeterminado
                	 if (registros[int_muestrame_punto].contains(separadorpuntos)==true) {
                		 // Counts non-overlapping occurrences of separadorpuntos in the selected
                		 // record. Advancing lastIndex by the separator length, not by one, keeps
                		 // the same separator from being counted twice. Example: "A,,1,2,0,0,SEP"
                		 // with SEP once gives count 1; with one extra point it is also 1, with two it gives 2.
                		 int count = 0;
                	     int lastIndex = 0;

                	     while(lastIndex != -1){

                	          lastIndex = registros[int_muestrame_punto].indexOf(separadorpuntos,lastIndex);

                	          if(lastIndex != -1){
                	                count ++;
                	                lastIndex += separadorpuntos.length();
                	          }
                	          
                	     }
                	     
                	     // numplista keeps the separator count; a record that ends with its only
                	     // separator has no extra points and is parsed alone, any other reads its points.
                	     numplista = count;
                	     
                	     if (count==1 && registros[int_muestrame_punto].endsWith(separadorpuntos))
                    	 {
                        	// With no extra points the record is split on commas only; fields 0..5
                        	// are title, description, latitude, longitude, province index, colour
                        	// index as written by the save button.
                        	String[] campos = registros[int_muestrame_punto].split(",");

                        	if (campos[0]!="" && campos[0]!=null) {
                        			texttitlugar.setText(campos[0]);
                				contadorplistacom++;
                        	}
                	        if (campos[1]!="" && campos[1]!=null)
                        		textdesclugar.setText(campos[1]);
                		        
                	       // A province field that is not a number leaves selection 0, the first
                	       // entry of nomprovincias_array.
                	       int selecc2 = 0;
                	       try {
                	    	   selecc2 = Integer.parseInt(campos[4]);
                	       } catch(NumberFormatException nfe) {
                	    	   
                	       }
                	       spinnerprovincia.setSelection(selecc2); 
                        
                        campos2punto = campos[2];
                        campos3punto = campos[3];
                        
                        // The stored text is Double.toString of a microdegree value, which is in
                        // exponent form from ten million up; for example "4.0416775E7" reads back
                        // as 40416775.0.
                        latE6 = Double.valueOf(campos2punto);
                        lngE6 = Double.valueOf(campos3punto);
                        
                        colordelpunto = 0;
                        
                        try {
                        	colordelpunto = Integer.parseInt(campos[5]);
                        } catch(NumberFormatException nfe) {
                 	    	   
                        }
                        //Rojo, Verde, Azul, Negro, Blanco en la prioridad de los colores del spinner de punto del mapa
                        switch (colordelpunto) {
                        	case 0:
                        		marker = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
                        		break;
                        	case 1:
                        		marker = this.getResources().getDrawable(R.drawable.puntomapa_verde);
                        		break;
                        	case 2:
                        		marker = this.getResources().getDrawable(R.drawable.puntomapa_azul);
                        		break;
                        	case 3:
                        		marker = this.getResources().getDrawable(R.drawable.puntomapa_negro);
                        		break;
                        	case 4:
                        		marker = this.getResources().getDrawable(R.drawable.puntomapa_blanco);
                        		break;
                        	default:
                        		break;
                        }
                        
                        // The site itself goes into the lookup lists, with its description as the
                        // text shown when it is tapped.
                        plistalongitudes.add(lngE6.intValue());
                		plistalatitudes.add(latE6.intValue());
                		plistacomentarios.add(campos[1]);
                        
                        // The map is centred on this point at zoom 17.
                        SitiosMapaOverlay itemizedoverlay = new SitiosMapaOverlay(marker, this);
                		GeoPoint point = new GeoPoint(latE6.intValue(), lngE6.intValue());
                        OverlayItem overlayitem = new OverlayItem(point, campos[0], "");
                        controlMapa = mapView.getController();
                 		controlMapa.setCenter(point);
                 		controlMapa.setZoom(17);
                		itemizedoverlay.addOverlay(overlayitem);
                        
                		mapOverlays.add(itemizedoverlay);
                		items.add(new OverlayItem(point, campos[0], ""));
                		
                	 }//count==1:
                	 
                	 // Runs when the record has extra points, including a record with exactly one
                	 // separator that is not at its end.
                	 if (count>1 || !registros[int_muestrame_punto].endsWith(separadorpuntos))
                	 {
                		 
                		 
                		 // Example: "T,D,4.0E7,-3700000.0,2,0,SEPc1,,40000100,-3700000,,1", where
                		 // SEP stands for separadorpuntos, splits into "T,D,4.0E7,-3700000.0,2,0,"
                		 // and "c1,,40000100,-3700000,,1". Splitting the first entry on commas
                		 // gives six fields, because the trailing empty field is dropped.
                		 String[] data = registros[int_muestrame_punto].split(separadorpuntos);

	                	    // One pass per entry of data: the main record, then each extra point.
	                	    for (int i=0; i<data.length;i++)
	                	    {
	                    	// Extra points are written as comment,,lat,lng,,colour, so the site's
	                    	// fields and position come from the first entry alone.
	                    	String[] campos = data[i].split(",");

	                	    if (i==0) {
	                	    if (campos[0]!="")
	                    		texttitlugar.setText(campos[0]);
	            	        if (campos[1]!="")
	                    		textdesclugar.setText(campos[1]);
	                	        
	            	       int selecc2 = 0;
	            	       try {
	            	    	   selecc2 = Integer.parseInt(campos[4]);
	            	       } catch(NumberFormatException nfe) {
	            	    	   
	            	       }
	            	       spinnerprovincia.setSelection(selecc2); 
	                	    }
	                    
	                    campos2punto = campos[2];
	                    campos3punto = campos[3];
	                    
	                    Double latpunto = Double.valueOf(campos2punto);
	                    Double lngpunto = Double.valueOf(campos3punto);
	                    // Only the first entry sets the site position, which later code uses for
	                    // the site marker, sharing and saving.
	                    if (i==0) { latE6 = latpunto; lngE6 = lngpunto; }
	                    
	                    colordelpunto = 0;
	                    
	                    try {
	                    	colordelpunto = Integer.parseInt(campos[5]);
	                    } catch(NumberFormatException nfe) {
	             	    	   
	                    }
	                  //Rojo, Verde, Azul, Negro, Blanco en la prioridad de los colores del spinner de punto del mapa
	                    switch (colordelpunto) {
	                    	case 0:
	                    		marker = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
	                    		break;
	                    	case 1:
	                    		marker = this.getResources().getDrawable(R.drawable.puntomapa_verde);
	                    		break;
	                    	case 2:
	                    		marker = this.getResources().getDrawable(R.drawable.puntomapa_azul);
	                    		break;
	                    	case 3:
	                    		marker = this.getResources().getDrawable(R.drawable.puntomapa_negro);
	                    		break;
	                    	case 4:
	                    		marker = this.getResources().getDrawable(R.drawable.puntomapa_blanco);
	                    		break;
	                    	default:
	                    		break;
	                    }
	                    
	                    plistalongitudes.add(lngpunto.intValue());
	            		plistalatitudes.add(latpunto.intValue());
	            		// The site shows its description; an extra point, its comment in field 0.
	            		plistacomentarios.add(i==0 ? campos[1] : campos[0]);
	                    
	                    SitiosMapaOverlay itemizedoverlay = new SitiosMapaOverlay(marker, this);
	            		GeoPoint point = new GeoPoint(latpunto.intValue(), lngpunto.intValue());
	                    OverlayItem overlayitem = new OverlayItem(point, campos[0], "");
	                    // Each point centres the map again, so the view ends on the last point of
	                    // the record.
	                    controlMapa = mapView.getController();
	             		controlMapa.setCenter(point);
	             		controlMapa.setZoom(17);
	            		itemizedoverlay.addOverlay(overlayitem);
	                    
	            		mapOverlays.add(itemizedoverlay);
	            		items.add(new OverlayItem(point, campos[0], ""));
	                    	    }
                	 } //(count>1)
                }
            }
                }
            } else {
            	// In new-site mode the share row is shrunk to zero size and its four buttons are
            	// hidden, so the row takes no space in the layout.
            	LinearLayout ll = (LinearLayout) findViewById(R.id.capacompartirlineal);  
            	ll.getLayoutParams().height = 0;
            	ll.getLayoutParams().width = 0;
            	ll.requestLayout();
                findViewById(R.id.btnemailsitios).setVisibility(View.GONE);
                View btntwittersitios = findViewById(R.id.btntwittersitios);
                btntwittersitios.setVisibility(View.GONE);
            	findViewById(R.id.btnfacebooksitios).setVisibility(View.GONE);
            	View btnwhatsappsitios = findViewById(R.id.btnwhatsappsitios);
                btnwhatsappsitios.setVisibility(View.GONE);
            }
            
            //Si es nuevo punto buscar posición del usuario con el GPS
            if (int_muestrame_punto == -1)
            {
            	
            	//Elementos GPS
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            	
                //Comprobar acceso de la aplicación a la ubicación
                boolean gps_enabled = false;
                // gps_enabled decides only whether the warning toast further down is shown.
                try { gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); }
                catch (Exception e) { }
                try { lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); }
                catch (Exception ex) { }
                
                //Última posición conocida de ambos proveedores
                Location net_loc = null, gps_loc = null, final_loc = null;
                try {
                	// Updates are requested at most every 60 s or every 10 m, until onDestroy removes
                	// them. onLocationChanged is empty, so only getLastKnownLocation below feeds the map.
                	lm.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                }
                catch (Exception exgps) { }
                try {
                	lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 60000, 10, this);
                }
                catch (Exception exgps) { }
                
                // Either call can return null when its provider has no cached location.
                gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                
                //Preferir la posición del GPS a la de la red
                if(gps_loc!=null&&net_loc!=null){
                         final_loc=gps_loc;
                }
                else{

                    if(gps_loc!=null){
                        final_loc=gps_loc;
                    }else if(net_loc!=null){
                        final_loc=net_loc;
                    }
                }
                     
                if(final_loc != null) {
                	String lat = String.valueOf(final_loc.getLatitude());
                    String lon = String.valueOf(final_loc.getLongitude());
                    
                    
                    Log.e("GPS", "Localización: lat="+lat+", lon="+lon);
                    
                    // Degrees times one million give microdegrees, the unit used by GeoPoint and
                    // the save format: 40.416775 becomes 40416775.0.
                    latE6 = final_loc.getLatitude()*1E6;
                    lngE6 = final_loc.getLongitude()*1E6;
                    
                    
                    puntcoordusuario = new GeoPoint(latE6.intValue(), lngE6.intValue());
                    
                    
                    // The warning is shown only when a location was found while GPS is off; with
                    // no location at all there is no message.
                    if (!gps_enabled) Toast.makeText(
                            this.getBaseContext(),
                            "Para poderle localizar active la casilla 'Utilizar satélites GPS' en el menú de Ajustes, Ubicación y seguridad.", 
                            Toast.LENGTH_LONG).show();
                        
                 }
                
                // New-site mode fills the province spinner here, as view mode does in its own
                // branch.
                Spinner spinnernomprov = (Spinner) findViewById(R.id.spinnernomprovincias);
                ArrayAdapter<CharSequence> adapternomprov = ArrayAdapter.createFromResource(
                        this, R.array.nomprovincias_array, android.R.layout.simple_spinner_item);
                adapternomprov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnernomprov.setAdapter(adapternomprov);
                
            }
            
            // R.id.sitiocazadormapa is the same MapView that view mode set up, so zoom and
            // satellite settings are applied to it again.
            map = (MapView) findViewById(R.id.sitiocazadormapa);
            if (puntcoordusuario != null) {
            	map.getController().setCenter(puntcoordusuario);   
            }
            map.getController().setZoom(17);
            map.setBuiltInZoomControls(false);
            
            map.setSatellite(true);
            Drawable marker = getResources().getDrawable(R.drawable.puntomapa_rojo);
            marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

            // SitesOverlay adds no items to the map; it is added so that it receives map touches.
            map.getOverlays().add(new SitesOverlay(marker));
            
            me = new MyLocationOverlay(this, map);
            map.getOverlays().add(me);
            
            //Marcar punto sobre el mapa
            if ((latE6!=null)&&(lngE6!=null)) {
            	
        		// In view mode this draws a second red marker on the site's position; in new-site
        		// mode it marks the user's location.
        		Drawable marker2 = this.getResources().getDrawable(R.drawable.puntomapa_rojo);
    	    	SitiosMapaOverlay itemizedoverlay = new SitiosMapaOverlay(marker2, this);
    	    	GeoPoint point = new GeoPoint(latE6.intValue(), lngE6.intValue());
    	    	OverlayItem overlayitem = new OverlayItem(point, "", "");
    	    	itemizedoverlay.addOverlay(overlayitem);
    	    	List<Overlay> mapOverlays = map.getOverlays();
    	        mapOverlays.add(itemizedoverlay);
            }
            
            
            
            // Kept for the anonymous listeners below, where this would refer to the listener
            // itself.
            Sitios sitios = this;
            // Appends the site to sitios.dat as one record, then opens InicioSitios and finishes.
            // A title and a position are both required. Because the file is opened with
            // MODE_APPEND, each save adds a new record and never replaces an earlier one.
            Button btnannadirsitio = (Button) findViewById(R.id.guardardatos);
            btnannadirsitio.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    					Spinner spinnerprovincia = (Spinner) findViewById(R.id.spinnernomprovincias);
                	    EditText texttitlugar = (EditText) findViewById(R.id.titulolugar);
                	    EditText textdesclugar = (EditText) findViewById(R.id.desclugar);
                	    
                	    String data="";
                	    //introducir un título
                	    if ( texttitlugar.getText().toString().equals("") ) {
                	    	Toast.makeText(getBaseContext(), "Introduzca un título al punto", Toast.LENGTH_SHORT).show();
                	    } else {
                	    
                	    	//Guardar datos del sitio usual
                	    	int idecolorrojo = 0;

                	    	// Forcing the separator means every record the loader sees contains
                	    	// separadorpuntos, even when no extra point was added.
                	    	if ( puntosextrastexto=="" ) {
                				puntosextrastexto = separadorpuntos;
                			}
                	    	
                	    // Record layout: title, description, latitude, longitude, province
                	    // position, colour 0, then the extra-point block, closed by
                	    // separadorsitios. Example: a site "Loma" with an empty description and no
                	    // extra points becomes "Loma,,4.0E7,-3700000.0,3,0," plus separadorpuntos
                	    // plus separadorsitios.
                	    if ((latE6!=null)&&(lngE6!=null)) {
                	    	// A comma in the title or description would split their fields, so it is
                	    	// stored as a semicolon.
                	    	data=texttitlugar.getText().toString().replace(',', ';')+','+textdesclugar.getText().toString().replace(',', ';')+','+latE6.toString()+','+lngE6.toString()+
                	    			','+spinnerprovincia.getSelectedItemPosition()+','+idecolorrojo+','+puntosextrastexto+separadorsitios;
                	    } else {
                	    	Toast.makeText(getBaseContext(), "El sitio no se ha guardado: no hay posición", Toast.LENGTH_SHORT).show();
                	    	return;
                	    }
        					
        				FileOutputStream fOut = null;
        				OutputStreamWriter osw = null;
        				try{
        					// MODE_APPEND creates the file when it is missing and writes after the
        					// records already in it.
        					fOut = openFileOutput("sitios.dat",MODE_APPEND);
        					osw = new OutputStreamWriter(fOut);
        					osw.write(data);
        					osw.flush();
        				}
        				catch(Exception e){
        					e.printStackTrace();
        				}
        				finally {
        					// Closing the streams, the toast and leaving the screen all happen in
        					// finally, so they run even after the write threw.
        					try {
        						osw.close();
        						fOut.close();
                	    		Toast.makeText(getBaseContext(), "Sitio guardado", Toast.LENGTH_SHORT).show();
                	    		
                	    		// Inicializamos la aplicación inicio.
        						try{
        							// startActivity runs on a new thread, and finish() below does
        							// not wait for it.
        							Thread thread = new Thread() {
        								public void run() {
        									try {
        										Intent i = new Intent(sitios, InicioSitios.class);
        										startActivity(i);
        									} catch(NumberFormatException nfe) {
        				
        									}
        								};
        							};
        							thread.start();
        					      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
        							finish();
        						} catch(NumberFormatException nfe) {
        					
        						}
        					} catch (IOException e) {
        						e.printStackTrace();
        					}
        				}
                	    }			
    			}
    		});
            
            // Each navigation button repeats the same steps: show a spinner dialog, start the
            // target activity on a new thread that then dismisses the dialog, and finish this
            // activity straight away.
            Button btnposicion = (Button) findViewById(R.id.btn_posicion);
	        btnposicion.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	    	    	try{
	    				final ProgressDialog progdialog = new ProgressDialog(sitios);
	    				progdialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
	    				progdialog.setMessage("Cargando posición, por favor espere...");
	    				progdialog.show();
	    				try{
	    					Thread thread = new Thread() {
	    						public void run() {
	    							try {
	    								Intent i = new Intent(sitios, Posicion.class);
	    								startActivity(i);
	    							} catch(NumberFormatException nfe) {
	    		
	    							}
	    						progdialog.dismiss();
	    						};
	    					};
	    					thread.start();
	    			      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
	    					finish();
	    				} catch(NumberFormatException nfe) {
	    			
	    				}
	    	    	} catch(NumberFormatException nfe) {
	    			
	    	    	}
	            }
	        });
            
            // Same steps as the position button, opening Perfil.
            Button btnperfil = (Button) findViewById(R.id.btn_perfil);
	        btnperfil.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	    	    	try{
	    				final ProgressDialog progdialog = new ProgressDialog(sitios);
	    				progdialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
	    				progdialog.setMessage("Cargando perfil, por favor espere...");
	    				progdialog.show();
	    				try{
	    					Thread thread = new Thread() {
	    						public void run() {
	    							try {
	    								Intent i = new Intent(sitios, Perfil.class);
	    								startActivity(i);
	    							} catch(NumberFormatException nfe) {
	    		
	    							}
	    						progdialog.dismiss();
	    						};
	    					};
	    					thread.start();
	    			      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
	    					finish();
	    				} catch(NumberFormatException nfe) {
	    			
	    				}
	    	    	} catch(NumberFormatException nfe) {
	    			
	    	    	}
	            }
	        });
            
            // Same steps as the position button, opening Reclamos.
            Button btnreclamos = (Button) findViewById(R.id.btn_reclamos);
	        btnreclamos.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	    	    	try{
	    				final ProgressDialog progdialog = new ProgressDialog(sitios);
	    				progdialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
	    				progdialog.setMessage("Cargando reclamos, por favor espere...");
	    				progdialog.show();
	    				try{
	    					Thread thread = new Thread() {
	    						public void run() {
	    							try {
	    								Intent i = new Intent(sitios, Reclamos.class);
	    								startActivity(i);
	    							} catch(NumberFormatException nfe) {
	    		
	    							}
	    						progdialog.dismiss();
	    						};
	    					};
	    					thread.start();
	    			      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
	    					finish();
	    				} catch(NumberFormatException nfe) {
	    			
	    				}
	    	    	} catch(NumberFormatException nfe) {
	    			
	    	    	}
	            }
	        });
            
            //Cabecera
            TextView cabclicksitios = (TextView) findViewById(R.id.cabclicksitios);
            // Tapping the header goes back to InicioSitios with the same steps as the navigation
            // buttons.
            cabclicksitios.setOnClickListener(new View.OnClickListener() {
    	             public void onClick(View v) {
    	            	 	try{
    		    				final ProgressDialog progdialog = new ProgressDialog(sitios);
    		    				progdialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    		    				progdialog.setMessage("Cargando sitios, por favor espere...");
    		    				progdialog.show();
    		    				try{
    		    					Thread thread = new Thread() {
    		    						public void run() {
    		    							try {
    		    								Intent i = new Intent(sitios, InicioSitios.class);
    		    								startActivity(i);
    		    							} catch(NumberFormatException nfe) {
    		    		
    		    							}
    		    						progdialog.dismiss();
    		    						};
    		    					};
    		    					thread.start();
    		    			      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
    		    					finish();
    		    				} catch(NumberFormatException nfe) {
    		    			
    		    				}
    		    	    	} catch(NumberFormatException nfe) {
    		    			
    		    	    	}
    	             }
    	 });
            
        // Builds a send intent with an empty recipient, a fixed subject and a map link made from
        // the site's position in degrees, and shows it through a chooser. It reads latE6 and
        // lngE6, so they must be set, and the activity finishes at once.
        ImageButton idbtnemailsitios = (ImageButton) findViewById(R.id.btnemailsitios);
        idbtnemailsitios.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	        		try{
	        			final Thread thread = new Thread() {
	        				public void run() {
	        					try {
	        						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        						emailIntent.setType("plain/text");

	        						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{""});
	        						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mi sitio de caza, CazaCoach app Sportexa");
	        						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Mi sitio de caza lo puedes ver en esta url: http://maps.google.com/maps?z=12&t=m&q=loc:"+
	        								latE6.intValue()/1E06+"+"+lngE6.intValue()/1E06);
	        						startActivity(Intent.createChooser(emailIntent,"Enviando sitio..."));
	        						
	        					} catch(NumberFormatException nfe) {
	        		
	        					}
	            			};
	            		};
	            		thread.start();
	        	      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
	            		finish();
	            	} catch(NumberFormatException nfe) {
	        			
	            	}
	            }
	        });
        
// Runs share for "twitter" on a new thread and then finishes; share builds the text from the
// site's position.
ImageButton idbtntwittersitios = (ImageButton) findViewById(R.id.btntwittersitios);
        
        idbtntwittersitios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//tweet
        		try{
        			final Thread thread = new Thread() {
        				public void run() {
        					try {
        						String msg = "Nuevo sitio sitio:  | CazaCoach de Sportexa";
        						share("twitter",msg);
        					} catch(NumberFormatException nfe) {
        		
        					}
            			};
            		};
            		thread.start();
        	      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
            		finish();
            	} catch(NumberFormatException nfe) {
        			
            	}
            }
        });
        
        // Same steps as the Twitter button, sharing to apps whose names contain "facebook".
        ImageButton idbtnfacebooksitios = (ImageButton) findViewById(R.id.btnfacebooksitios);
        
        idbtnfacebooksitios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		try{
        			final Thread thread = new Thread() {
        				public void run() {
        					try {
        						String msg = "Nuevo sitio sitio:  | CazaCoach de Sportexa";
        						share("facebook",msg);
        					} catch(NumberFormatException nfe) {
        		
        					}
            			};
            		};
            		thread.start();
        	      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
            		finish();
            	} catch(NumberFormatException nfe) {
        			
            	}
            }
        });
        
        // Same steps as the Twitter button, sharing to apps whose names contain "whatsapp".
        ImageButton idbtnwhatsappsitios = (ImageButton) findViewById(R.id.btnwhatsappsitios);
        
        idbtnwhatsappsitios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		try{
        			final Thread thread = new Thread() {
        				public void run() {
        					try {
        						String msg = "Nuevo sitio sitio:  | CazaCoach de Sportexa";
        						share("whatsapp",msg);
        					} catch(NumberFormatException nfe) {
        		
        					}
            			};
            		};
            		thread.start();
        	      	/* Finalizamos la actividad, para que no nos pueda volver atrás. */
            		finish();
            	} catch(NumberFormatException nfe) {
        			
            	}
            }
        });
    }

    /**
     * onResume and onPause only call the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a new site requests location updates.
        if (lm != null) lm.removeUpdates(this);
    }
    
    /**
     * MapActivity requires this method; returning false reports that no route is shown on the map.
     */
    protected boolean isRouteDisplayed() {
      return(false);
    }
        
    /**
     * S toggles satellite view and Z shows the zoom controls, and both report the key as handled;
     * any other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled= true;
      
      if (keyCode == KeyEvent.KEYCODE_S) {
        map.setSatellite(!map.isSatellite());
      }
      else if (keyCode == KeyEvent.KEYCODE_Z) {
        map.displayZoomControls(true);
      }
      else {
        handled= super.onKeyDown(keyCode, event);
      }
      
      return(handled);
    }
    /**
     * Itemized overlay used to take map touches. It turns each touch into a position, reports
     * nearby stored points and opens the point popup on a long press. As an inner class it reads
     * and writes the activity's fields directly.
     */
    private class SitesOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * Nothing in this class adds to this list, so size() returns 0.
         */
        private List<OverlayItem> items = new ArrayList<OverlayItem>();
        private Drawable marker = null;
        private OverlayItem inDrag = null;
        private ImageView dragImage = null;
        private int xDragImageOffset = 0;
        private int yDragImageOffset = 0;
        private int xDragTouchOffset = 0;
        private int yDragTouchOffset = 0;

        /**
         * ItemizedOverlay reads size() and createItem during populate(), so populate() is called
         * last, once the fields are set.
         */
        public SitesOverlay(Drawable marker) {
          super(marker);
          this.marker = marker;
          dragImage = (ImageView)findViewById(R.drawable.puntomapa_rojo);
          // Half the marker width and its full height, used by setDragImagePosition to put the
          // image's bottom centre under the finger.
          xDragImageOffset = getResources().getDrawable(R.drawable.puntomapa_rojo).getIntrinsicWidth()/2;
          yDragImageOffset = getResources().getDrawable(R.drawable.puntomapa_rojo).getIntrinsicHeight();
          populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
          return(items.get(i));
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean b) {     
          super.draw(canvas, mapView, b); 
          boundCenterBottom(marker);
        }
          
        @Override
        public int size() {
          return(items.size());
        }
              
        //Método que detecta cuando el usuario pisa el mapa
          @Override
          public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        	  	// Runs for every touch event, not only taps. Stopping the ScrollView from
        	  	// intercepting keeps drags on the map instead of scrolling the page.
        	  	ScrollView scrollviewmap = (ScrollView) findViewById(R.id.scrollviewmap);
            	scrollviewmap.requestDisallowInterceptTouchEvent(true);
            
        	  final int x = (int) event.getX();
        	  final int y = (int) event.getY();
        	  boolean result = false;
        	
        	//Convert mapview pixel position to lat/long position 
        	GeoPoint geoPoint = mapView.getProjection().fromPixels( x, y );
        	// Each event overwrites these fields, so the last touch event before Save decides
        	// where GuardarPunto puts the point.
        	latE6_temp = geoPoint.getLatitudeE6();
        	lngE6_temp = geoPoint.getLongitudeE6();
        	
        	double latitudfinal = latE6_temp / 1e6;
    		double longitudfinal = lngE6_temp / 1e6;
    		
            int comentarioflag = 0;
    		
    		//Recorrer comentarios y si contiene la posición mostrarlos
    		for (int i = 0; i < plistalongitudes.size(); i++) {
    		  	  // Example: a stored longitude of -3703790 and a touch at -3703650 give absolute
    		  	  // values 3703790 and 3703650, a difference of 140, so the longitude test passes.
    		  	  int flong = plistalongitudes.get(i).intValue();
    		  	  int flat = plistalatitudes.get(i).intValue();
    		  	  
                  int flongabs, flatabs, latE6_tempabs, lngE6_tempabs;
                  int diferencialong, diferencialat;
                  
                  if (flong < 0) { flongabs = flong * -1; } else { flongabs = flong; }
                  if (flat < 0) { flatabs = flat * -1; } else { flatabs = flat; }
                  if (latE6_temp < 0) { latE6_tempabs = latE6_temp * -1; } else { latE6_tempabs = latE6_temp; }
                  if (lngE6_temp < 0) { lngE6_tempabs = lngE6_temp * -1; } else { lngE6_tempabs = lngE6_temp; }
                  
                  // The < 300 tests take the absolute difference. 300 microdegrees is 0.0003
                  // degrees, about 33 m of latitude.
                  diferencialong = Math.abs(flongabs - lngE6_tempabs);
            	
                if (diferencialong<300) {
                	diferencialat = Math.abs(flatabs - latE6_tempabs);
          		  	  
	          	  if (diferencialat<300)
	          	  {
	          		if (plistacomentarios.get(i).equals("")) {
	          			Toast.makeText(getBaseContext(), "El punto no tiene comentario", Toast.LENGTH_LONG).show();
	          		} else {
	          			Toast.makeText(getBaseContext(), plistacomentarios.get(i), Toast.LENGTH_LONG).show();
	          		}
    				// Every stored point in range shows its own toast; the flag then skips the
    				// long-press check for this event.
    				comentarioflag = 1;
	          	  }
                }
    		}
    		
    		if (comentarioflag ==0) {
    			// startTime is when this gesture's finger went down and endTime is set on its release,
    			// so the dialog opens when the finger is lifted after a press of more than 4 s.
    			long endTime = 0, startTime = event.getDownTime();
    			if (event.getAction() == MotionEvent.ACTION_DOWN)  startTime = event.getEventTime();
    		    if (event.getAction() == MotionEvent.ACTION_UP)  endTime = event.getEventTime();
    				 
    			 // Example: a finger down at 10000 ms and up at 14500 ms gives 4500, which is over
    			 // 4000, so the popup opens. Any event other than ACTION_UP leaves endTime at 0,
    			 // so the difference is negative.
    			 if (endTime - startTime > 4000) {
    				 // This local Dialog is built and titled, but the popup on screen is the one
    				 // showDialog gets from onCreateDialog.
    				 Dialog dialog = new Dialog(getBaseContext());
    				 dialog.setContentView(R.layout.popup_mapa);
    				 dialog.setTitle("Anotar punto en el mapa");
    				 TextView text = (TextView) dialog.findViewById(R.id.titulopuntomapa);
    				 text.setText("Punto en el mapa");
    				 // The touched position is kept in degrees as text in the activity fields.
    				 latitudtexto = String.valueOf(latitudfinal);
    				 longitudtexto = String.valueOf(longitudfinal);
    				 showDialog(DIALOG_PUNTOMAPA_ID);
    				 // result is false here, so the ScrollView may intercept touches again once
    				 // the popup has been requested.
    				 scrollviewmap.requestDisallowInterceptTouchEvent(result);
    			 }
    		}
    		  
            // result is never set to true, so the return value is whatever ItemizedOverlay's own
            // handling returns.
            return (result || super.onTouchEvent(event, mapView));
          }
          
          /**
           * Example: a 32-pixel-wide, 40-pixel-high marker gives offsets 16 and 40, so a touch at
           * (100, 200) with zero touch offsets gives margins 84 and 160. That places the image's
           * bottom centre at the touch; dragImage must have RelativeLayout parameters.
           */
          private void setDragImagePosition(int x, int y) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)dragImage.getLayoutParams();
            lp.setMargins(x-xDragImageOffset-xDragTouchOffset,
                          y-yDragImageOffset-yDragTouchOffset, 0, 0);
            dragImage.setLayoutParams(lp);
          }
        }
	
	    /**
	     * Converts degrees to a GeoPoint in microdegrees; the cast truncates toward zero, so
	     * 40.4167759 becomes 40416775.
	     */
	    private GeoPoint getPoint(double lat, double lon) {
	    	return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
	    }
	    
	    /**
	     * Returns the whole of sitios.dat as one string, or null when the file does not exist or
	     * the read throws before data is set. Callers, Sitios and InicioSitios, check for null
	     * before splitting.
	     */
	    public static String ReadSettings(Context context) {
	    	FileInputStream fIn = null;
			InputStreamReader isr = null;

			// Example: a 600-character file is read as 255, 255 and 90 characters; appending only
			// n characters each time keeps old buffer contents out of the result.
			char[] inputBuffer = new char[255];
			String data = null;
			
			//Leer archivo de datos
			File archsitios = context.getFileStreamPath("sitios.dat");
			// Checking first keeps openFileInput from throwing before any site has been saved;
			// data then stays null.
			if (archsitios.exists() == true)
			{
				try{
					fIn = context.openFileInput("sitios.dat");
					isr = new InputStreamReader(fIn);
					StringBuilder leido = new StringBuilder();
					for (int n; (n = isr.read(inputBuffer)) != -1; ) leido.append(inputBuffer, 0, n);
					data=leido.toString();
				}
				catch(Exception e){
					e.printStackTrace();
					Toast.makeText(context, "Configuración no leida", Toast.LENGTH_SHORT).show();
				}
				finally {
					try {
						isr.close();
						fIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return data;
		}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	/**
	 * Provider changes are ignored; GPS state is read only once, when onCreate starts a new site.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
}
