/*
 * Runs a camera-based position check: it shows a monochrome camera preview over a guide image
 * picked from the saved height and rifle settings, then repeatedly photographs the scene and
 * compares it with a reference drawable. The chain is onCreate's countdown, then capturarframe,
 * then takePicture, then myPictureCallback_JPG, which saves the photo, restarts the preview and
 * calls analizarframe. analizarframe calls esposicionincorrecta and either starts another
 * countdown leading back to capturarframe or plays a jingle through posicioncorrecta. The surface
 * callbacks own the camera and the previewing flag, which gates capture and playback; destroying
 * the surface releases the camera and finishes the activity.
 */
package caza.coach2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Posicion extends Activity implements SurfaceHolder.Callback{

    /**
     * Opened in surfaceCreated and set to null in surfaceDestroyed; the JPEG callback and
     * capturarframe use it in between.
     */
    Camera camera;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    /**
     * True only after surfaceChanged has started the preview, and reset when the surface goes
     * away; capturarframe and posicioncorrecta do nothing while it is false.
     */
    boolean previewing = false;
    /**
     * Holds the latest result of esposicionincorrecta, which decides whether analizarframe
     * schedules another capture.
     */
    boolean posicionincorrecta = true;

    LayoutInflater controlInflater = null;
    /**
     * Delay in milliseconds before each capture; surfaceDestroyed sets it to 0.
     */
    int segundosconstante = 2000;
    /**
     * Static and replaced by a new player on each correct position.
     */
    private static MediaPlayer posicionok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The jingle plays through MediaPlayer.create's default music stream, which is raised here
        // to its maximum; FLAG_PLAY_SOUND makes the change itself audible.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolumen = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolumen, AudioManager.FLAG_PLAY_SOUND);

        // Inside the anonymous listeners below, this is the listener, so they use posicion to
        // reach the activity.
        final Posicion posicion = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.posicion);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = (SurfaceView)findViewById(R.id.camerapreview);

        // The settings file lives in the app's private storage; if it is absent, the preview keeps
        // the layout's background and the default title.
        File archivo = getBaseContext().getFileStreamPath("configuracion.dat");
        if(archivo.exists()){
            // The settings file is comma-separated: field 0 is the hunter name, field 1 the height
            // selection and field 2 the rifle selection. It must hold at least three fields for
            // configusuarioanalizado[1] and configusuarioanalizado[2] to exist.
            String[] configusuarioanalizado=ReadSettings(this).split(",");
            int selecc1 = 0, selecc2 = 0;
            try{
                // A field that is not an integer leaves its selection at 0, which falls in the
                // lowest band ("bajo" or "pequeno").
                selecc1 = Integer.parseInt(configusuarioanalizado[1]);
            }
            catch(NumberFormatException nfe){}
            try{
                selecc2 = Integer.parseInt(configusuarioanalizado[2]);
            }
            catch(NumberFormatException nfe){}
            String altura = "";
            // Height bands: below 15 is bajo, 15 to 34 is medio, 35 and up is alto; for example,
            // 20 gives medio.
            if(selecc1<15) altura = "bajo";
            if(selecc1>14 && selecc1<35) altura = "medio";
            if(selecc1>34) altura = "alto";

            String rifle = "";
            // Rifle bands: below 10 is pequeno, 10 to 29 is medio, 30 and up is grande; for
            // example, 30 gives grande.
            if(selecc2<10) rifle = "pequeno";
            if(selecc2>9 && selecc2<30) rifle = "medio";
            if(selecc2>29) rifle = "grande";
            // Fondo de la vista previa segun la altura del cazador y el tamano del rifle
            if(altura=="alto" && rifle=="grande")
                surfaceView.setBackgroundResource(R.drawable.alto_grande);
            // Both band sets cover every int, so exactly one of the nine branches runs; the ==
            // tests hold because altura and rifle only take the string literals above, which Java
            // interns.
            if(altura=="alto" && rifle=="medio")
                surfaceView.setBackgroundResource(R.drawable.alto_medio);
            if(altura=="alto" && rifle=="pequeno")
                surfaceView.setBackgroundResource(R.drawable.alto_pequeno);
            if(altura=="medio" && rifle=="grande")
                surfaceView.setBackgroundResource(R.drawable.medio_grande);
            if(altura=="medio" && rifle=="medio")
                surfaceView.setBackgroundResource(R.drawable.medio_medio);
            if(altura=="medio" && rifle=="pequeno")
                surfaceView.setBackgroundResource(R.drawable.medio_pequeno);
            if(altura=="bajo" && rifle=="grande")
                surfaceView.setBackgroundResource(R.drawable.bajo_grande);
            if(altura=="bajo" && rifle=="medio")
                surfaceView.setBackgroundResource(R.drawable.bajo_medio);
            if(altura=="bajo" && rifle=="pequeno")
                surfaceView.setBackgroundResource(R.drawable.bajo_pequeno);

            // Field 0 of the settings, the hunter name, goes into the window title.
            setTitle("Perfil del cazador " + configusuarioanalizado[0]);
        }

        // Registering this activity means surfaceCreated opens the camera and surfaceChanged
        // starts the preview once the surface exists.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        controlInflater = LayoutInflater.from(getBaseContext());
        // The control layout is inflated without a parent and added over the preview, filling the
        // window, so its buttons sit on top of the camera image.
        View viewControl = controlInflater.inflate(R.layout.control, null);
        ViewGroup.LayoutParams layoutParamsControl
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        this.addContentView(viewControl, layoutParamsControl);

        // The first capture happens segundosconstante ms (2000) after creation; onTick is empty,
        // so the 1000 ms interval has no effect.
        CountDownTimer cuentaAtras = new CountDownTimer(segundosconstante, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                capturarframe();
            }
        };
        cuentaAtras.start();

        final Button btnreclamos = (Button) findViewById(R.id.btn_reclamos);
        btnreclamos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    final ProgressDialog progdialog=new ProgressDialog(posicion);
                    progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progdialog.setMessage("Cargando reclamos, por favor espere...");
                    progdialog.show();
                    // The new thread starts Reclamos and then dismisses the spinner, while
                    // finish() below runs on the UI thread right after the thread starts, without
                    // waiting for it.
                    new Thread(){
                        public void run(){
                            try{
                                Intent i = new Intent(posicion,Reclamos.class); startActivity(i);
                            }
                            catch(NumberFormatException nfe){
                            }
                            progdialog.dismiss();
                        }
                    }.start();
                    finish();
                } catch(NumberFormatException nfe){
                }
            }
        });

        final Button btnperfil = (Button) findViewById(R.id.btn_perfil);
        // Same sequence as the complaints button, opening Perfil instead.
        btnperfil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    final ProgressDialog progdialog=new ProgressDialog(posicion);
                    progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progdialog.setMessage("Cargando perfil, por favor espere...");
                    progdialog.show();
                    new Thread(){
                        public void run(){
                            try{
                                Intent i = new Intent(posicion,Perfil.class); startActivity(i);
                            }
                            catch(NumberFormatException nfe){
                            }
                            progdialog.dismiss();
                        }
                    }.start();
                    finish();
                } catch(NumberFormatException nfe){
                }
            }
        });

        final Button btnsitios = (Button) findViewById(R.id.btn_sitios);
        // Same sequence, opening InicioSitios; its spinner reuses the profile button's message.
        btnsitios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    final ProgressDialog progdialog=new ProgressDialog(posicion);
                    progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progdialog.setMessage("Cargando perfil, por favor espere...");
                    progdialog.show();
                    new Thread(){
                        public void run(){
                            try{
                                Intent i = new Intent(posicion,InicioSitios.class); startActivity(i);
                            }
                            catch(NumberFormatException nfe){
                            }
                            progdialog.dismiss();
                        }
                    }.start();
                    finish();
                } catch(NumberFormatException nfe){
                }
            }
        });
    }

    /**
     * The shutter and raw callbacks do nothing; all processing happens in the JPEG callback.
     */
    Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback(){
        public void onShutter() {}
    };

    Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback(){
        public void onPictureTaken(byte[] data, Camera camara) {
        }
    };

    /**
     * Receives the encoded JPEG bytes from takePicture, stores them, restarts the preview and
     * hands off to analizarframe.
     */
    Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback(){
        public void onPictureTaken(byte[] data, Camera camara) {
            int imageNum = 0;
            Intent imageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            File imagesFolder = new File(Environment.getExternalStorageDirectory(), "CazaCoach");
            imagesFolder.mkdirs();
            String p = "image_" + String.valueOf(imageNum) + ".jpg";
            File output = new File(imagesFolder, p);
            // Counts up from image_0.jpg until it finds a name not yet present in the CazaCoach
            // folder.
            while (output.exists())
            {
                imageNum++;
                p = "image_" + String.valueOf(imageNum) + ".jpg";
                output = new File(imagesFolder, p);
            }

            // Each capture overwrites CazaCoach/posicioncaza.jpg, the path that
            // esposicionincorrecta decodes.
            File image = new File(imagesFolder, "posicioncaza.jpg");
            Uri uriSavedImage = Uri.fromFile(image);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            OutputStream imageFileOS;
            try
            {
                // Write failures are only printed; the preview restarts and analysis still runs on
                // whatever file is already there.
                imageFileOS = getContentResolver().openOutputStream(uriSavedImage);
                imageFileOS.write(data);
                imageFileOS.flush();
                imageFileOS.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // takePicture stops the preview, so it has to be restarted before the next
            // takePicture.
            camera.startPreview();
            analizarframe();
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Stopping a running preview first lets the display be reattached after a size or format
        // change.
        if(previewing){
            camera.stopPreview();
            previewing = false;
        }

        // The camera is null only if the surface was destroyed, because surfaceCreated opens it
        // before any change callback.
        if (camera != null){
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;

        try {
            params.setColorEffect(Camera.Parameters.EFFECT_MONO);
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // The picture size takes the screen height as its width and the screen width as its
            // height; if the camera rejects any setting, the exception is printed and setup
            // continues.
            params.setPictureSize(h, w);
            camera.setParameters(params);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The rotation applies to the preview only, not to the JPEG bytes delivered to the
        // callback.
        camera.setDisplayOrientation(90);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing the camera frees it for other apps; previewing becomes false so pending
        // captures and the jingle are skipped.
        camera.stopPreview();
        camera.release();
        camera = null;
        posicionincorrecta = false;
        previewing = false;
        // A countdown started after this point fires immediately.
        segundosconstante = 0;
        finish();
    }

    //Reads data from settings file configuracion.dat

    public String ReadSettings(Context context){
        FileInputStream fIn = null;
        InputStreamReader isr = null;

        // The whole file is read, 255 characters at a time. data is null if the file cannot be
        // opened.
        char[] inputBuffer = new char[255];
        String data = null;

        try {
            fIn = openFileInput("configuracion.dat");
            isr = new InputStreamReader(fIn);
            StringBuilder leido = new StringBuilder();
            // Each read fills up to 255 chars and returns the count, or -1 at end; a 600-char file
            // is read as 255, 255 and 90.
            for (int n; (n = isr.read(inputBuffer)) != -1; ) leido.append(inputBuffer, 0, n);
            data = leido.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                isr.close();
                fIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    //Procesado de la imagen

    public boolean esposicionincorrecta()
    {
        // The photo is scaled to the reference's size; diferenciatotal is the mean absolute
        // grey-level difference (0-255) per pixel between the two.
        Bitmap captura = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/CazaCoach/posicioncaza.jpg");
        // The reference image is the comparar drawable, and every pixel of it is visited after the
        // photo is scaled to its size.
        Bitmap comparar = BitmapFactory.decodeResource(getResources(), R.drawable.comparar);
        captura = Bitmap.createScaledBitmap(captura, comparar.getWidth(), comparar.getHeight(), true);

        long suma = 0;
        for (int y = 0; y < comparar.getHeight(); y++)
            for (int x = 0; x < comparar.getWidth(); x++)
                suma += Math.abs(gris(captura.getPixel(x, y)) - gris(comparar.getPixel(x, y)));
        // Example: a summed difference of 120000 over a 100 by 100 reference gives 12.
        int diferenciatotal = (int) (suma / (comparar.getWidth() * comparar.getHeight()));

        // Returns true when the mean grey difference is below 50; 12 returns true and 60 returns
        // false.
        return diferenciatotal < 50;
    }

    private static int gris(int color){
        // The weights add up to 1000, so the result stays within 0 to 255; pure red 255 gives
        // 76245 / 1000 = 76.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    public void capturarframe(){
        // Does nothing once previewing is false, which ends the capture loop.
        if(previewing) {
            // takePicture returns at once; the picture arrives later in myPictureCallback_JPG,
            // which continues the loop.
            camera.takePicture(myShutterCallback, myPictureCallback_RAW,  myPictureCallback_JPG);
        }
    }

    public void analizarframe(){
        try{
            // Any exception, such as one from a photo that cannot be decoded, is logged and
            // schedules no further capture, so the loop stops there.
            posicionincorrecta = esposicionincorrecta();

            if(posicionincorrecta)
            {
                // The countdown takes the next frame when it ends. It lasts segundosconstante
                // milliseconds, which is 0 after the surface is destroyed.
                CountDownTimer cuentaAtras = new CountDownTimer(segundosconstante, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        capturarframe();
                    }
                };
                cuentaAtras.start();

            }
            else
            {
                // No new countdown starts on this branch, so capturing stops after the jingle.
                posicioncorrecta();
            }

        }catch(Exception e){ Log.e("Error leyendo captura de posición",e.toString()); }
    }

    public void posicioncorrecta()
    {
        // Skipped once the surface has been destroyed.
        if(previewing){
            // A new player is created for each correct position and stored in the static field.
            posicionok = MediaPlayer.create(this,R.raw.jinglenew);
            posicionok.setVolume(1.0f, 1.0f);
            posicionok.setLooping(false); posicionok.start();
            posicionok.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try{ posicionok.setVolume(1.0f, 1.0f); } catch (IllegalStateException e) { e.printStackTrace(); }
                    // Once played, the player is released; the next correct position creates another.
                    mediaPlayer.release();
                }
            });
        }
    }
}
