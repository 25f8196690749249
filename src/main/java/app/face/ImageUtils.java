/*
 * Decodes Base64 text, without padding or line breaks, into bytes and then into a Bitmap through
 * BitmapFactory.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public abstract class ImageUtils {
    public static Bitmap decodeBase64Image(String base64String) {
        byte[] decodedBytes = Base64.decode(base64String, Base64.NO_PADDING | Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
