package frames;

import android.graphics.Bitmap;
import android.util.Base64;

import app.capture.status.SpoofAttackType;

import java.io.ByteArrayOutputStream;

import lombok.Getter;

/**
 * One image of a face match: the picture, the kind of source it came from, and whether every face
 * in it is wanted or only the largest.
 */
@Getter
public class Frame {
    private final Bitmap image;
    private final SpoofAttackType attackType;
    private final boolean detectAll;

    public Frame(Bitmap image, SpoofAttackType attackType, boolean detectAll) {
        this.image = image;
        this.attackType = attackType;
        this.detectAll = detectAll;
    }

    /** The picture as a Base64 JPEG, as the service takes it. */
    public String getData() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 keeps the full detail at the cost of size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // NO_WRAP keeps the string on one line so it fits in a JSON value; it is re-encoded on
        // every call.
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }
}
