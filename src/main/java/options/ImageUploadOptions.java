package options;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * An image to store for a person.
 */
public class ImageUploadOptions {
    private final Bitmap image;

    public ImageUploadOptions(Bitmap image) {
        this.image = image;
    }

    /** The image as a Base64 JPEG. */
    public String getImage() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed again on every call; quality 100 and NO_WRAP give one full-quality line.
        image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }
}
