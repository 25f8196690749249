/*
 * Carries a bitmap to be processed, together with either an earlier ValidationResult and a label
 * or a type name chosen by one of the static factories. An optional ProcessParam can be set
 * afterwards. The public constructor leaves typeName null and the private one leaves label and
 * analysis null, so each request holds one of the two kinds of data. toBase64Jpeg turns the bitmap
 * into a string form of the image.
 */
package photo.quality;

import android.graphics.Bitmap;
import android.util.Base64;

import app.face.params.ProcessParam;

import java.io.ByteArrayOutputStream;

public class ImageRequest {
    private final ValidationResult analysis;
    private final Bitmap bitmap;
    private final String label;
    private final String typeName;
    /**
     * Neither constructor sets this field, so it stays null until setProcessParam is called.
     */
    private ProcessParam processParam;

    public ImageRequest(Bitmap bitmap, ValidationResult analysis, String label) {
        this.bitmap = bitmap;
        this.analysis = analysis;
        this.label = label;
        this.typeName = null;
    }

    public String toBase64Jpeg() {
        // A request without a bitmap yields null instead of an encoded string.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compresses at the maximum JPEG quality setting into an in-memory buffer.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // NO_WRAP keeps the whole Base64 output on one line without inserted line breaks.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    private ImageRequest(Bitmap bitmap, String typeName) {
        this.bitmap = bitmap;
        this.typeName = typeName;
        this.label = null;
        this.analysis = null;
    }

    public static ImageRequest ofAttributesAll(Bitmap bitmap) {
        // The factories differ only in the fixed type name each one stores.
        return new ImageRequest(bitmap, "AttributesAll");
    }

    public static ImageRequest ofCropAllFaces(Bitmap bitmap) {
        return new ImageRequest(bitmap, "CropAllFaces");
    }

    public static ImageRequest ofCropCentralFace(Bitmap bitmap) {
        return new ImageRequest(bitmap, "CropCentralFace");
    }

    public static ImageRequest ofQualityFull(Bitmap bitmap) {
        return new ImageRequest(bitmap, "QualityFull");
    }

    public static ImageRequest ofQualityICAO(Bitmap bitmap) {
        return new ImageRequest(bitmap, "QualityICAO");
    }

    public static ImageRequest ofQualityVisaSchengen(Bitmap bitmap) {
        return new ImageRequest(bitmap, "QualityVisaSchengen");
    }

    public static ImageRequest ofQualityVisaUSA(Bitmap bitmap) {
        return new ImageRequest(bitmap, "QualityVisaUSA");
    }

    public static ImageRequest ofThumbnail(Bitmap bitmap) {
        return new ImageRequest(bitmap, "Thumbnail");
    }

    public ValidationResult getAnalysis() {
        return analysis;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLabel() {
        return label;
    }

    public ProcessParam getProcessParam() {
        return processParam;
    }

    /** What the detect request checks besides finding the faces, e.g. the quality attributes. */
    public ImageRequest setProcessParam(ProcessParam processParam) {
        this.processParam = processParam;
        return this;
    }
}
