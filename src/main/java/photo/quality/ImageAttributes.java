/*
 * Factory for the image characteristics group, tagging each attribute with
 * QualityCheckType.IMAGE_CHARACTERISTICS. Only artFace has a fixed default and is the sole member
 * of all(). The size, ratio, channel and padding attributes take their bounds from the caller
 * instead.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.List;

public class ImageAttributes {
    /**
     * Function used to create attributes with default min and max values
     *
     * @param key attribute
     */
    private static ImageAttribute create(QualityCharacteristic key, double... defaultRange) {
        return new ImageAttribute(key, QualityCheckType.IMAGE_CHARACTERISTICS, defaultRange);
    }

    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        List<ImageAttribute> imageAttributes = new ArrayList<>();
        imageAttributes.add(artFace());
        return imageAttributes;
    }

    public static ImageAttribute artFace() {
        return create(QualityCharacteristic.ART_FACE, 0, 0.5);
    }

    public static ImageAttribute imageChannelsNumber(double minimum) {
        // With a single bound, Range sets min and max both to minimum, and unlike the two-value
        // case it does not round that value to four places.
        return create(QualityCharacteristic.IMAGE_CHANNELS_NUMBER, minimum);
    }

    public static ImageAttribute imageHeight(double minimum, double maximum) {
        // Bounds may come in either order, because Range stores the larger as max and the smaller
        // as min; for example, (600, 400) gives min 400 and max 600.
        return create(QualityCharacteristic.IMAGE_HEIGHT, minimum, maximum);
    }

    public static ImageAttribute imageWidthToHeight(double minimum, double maximum) {
        return create(QualityCharacteristic.IMAGE_WIDTH_TO_HEIGHT, minimum, maximum);
    }

    public static ImageAttribute imageWidth(double minimum, double maximum) {
        return create(QualityCharacteristic.IMAGE_WIDTH, minimum, maximum);
    }

    public static ImageAttribute paddingRatio(double minimum, double maximum) {
        return create(QualityCharacteristic.PADDING_RATIO, minimum, maximum);
    }
}
