/*
 * Cropper aspect ratios, each carrying an integer code from 0 to 4 that matches its declaration
 * position; getCode exposes that code.
 */
package app.capture.status;

/** Aspect ratio for the image cropper. */
public enum CropAspectRatio {
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4(0),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5(1),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3(2),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1(3),
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9(4);

    private final int code;

    CropAspectRatio(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
