package caza.coach2;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** La cámara del teléfono: entrega la foto que la prueba pone, en JPEG, donde Robolectric da una vacía. */
@Implements(Camera.class)
public class CamaraDelTelefono extends ShadowCamera {
    static byte[] foto = new byte[0];
    static int fotos = 0;

    @RealObject
    private Camera camara;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback obturador, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        fotos++;
        obturador.onShutter();
        // Callbacks run synchronously in the phone's order: shutter, raw with no data, then the
        // JPEG bytes.
        raw.onPictureTaken(null, camara);
        jpeg.onPictureTaken(foto, camara);
    }
}
