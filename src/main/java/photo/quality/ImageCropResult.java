/*
 * Pairs a CropConfig with a score, boxing the int given to the constructor so that getScore
 * returns it as an Integer.
 */
package photo.quality;

public class ImageCropResult {
    private final CropConfig cropConfig;
    private Integer score;

    public ImageCropResult(CropConfig cropConfig, int score) {
        this.cropConfig = cropConfig;
        this.score = score;
    }

    public Integer getScore() {
        return this.score;
    }

    public CropConfig getCropConfig() {
        return this.cropConfig;
    }
}
