/*
 * Factory for the pose and expression group: each method builds a new attribute tagged
 * QualityCheckType.POSE_AND_EXPRESSION, and all() returns the four in a fresh mutable list.
 */
package photo.quality;

import app.capture.status.QualityCharacteristic;
import app.capture.status.QualityCheckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoseExpressionAttributes {
    /**
     * Function used to retrieve all attributes with their default ranges
     */
    public static List<ImageAttribute> all() {
        return new ArrayList<>(Arrays.asList(
                shouldersPose(),
                expressionLevel(),
                mouthOpen(),
                smile()
        ));
    }

    // attributes
    public static ImageAttribute expressionLevel() {
        // The upper bound is 0.84, above the 0.5 used for mouth open and smile.
        return new ImageAttribute(QualityCharacteristic.EXPRESSION_LEVEL, QualityCheckType.POSE_AND_EXPRESSION, 0, 0.84);
    }

    public static ImageAttribute mouthOpen() {
        return new ImageAttribute(QualityCharacteristic.MOUTH_OPEN, QualityCheckType.POSE_AND_EXPRESSION, 0, 0.5);
    }

    public static ImageAttribute shouldersPose() {
        // This is the only default in the group that does not start at 0; its range runs from 0.6
        // to 1.
        return new ImageAttribute(QualityCharacteristic.SHOULDERS_POSE, QualityCheckType.POSE_AND_EXPRESSION, 0.6, 1);
    }

    public static ImageAttribute smile() {
        return new ImageAttribute(QualityCharacteristic.SMILE, QualityCheckType.POSE_AND_EXPRESSION, 0, 0.5);
    }
}
