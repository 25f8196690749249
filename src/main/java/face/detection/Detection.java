/*
 * Immutable record of one detection: its index, source frame, integer score and face sample. The
 * package-private constructor is reached from outside through DetectionBuilder.
 */
package face.detection;

import frames.Frame;
import lombok.Getter;

@Getter
public final class Detection {
    private final int index;
    private final Frame source;
    private final Integer score;
    private final FaceSample face;

    Detection(final int index, final Frame source, final Integer score, final FaceSample face) {
        this.index = index;
        this.source = source;
        this.score = score;
        this.face = face;
    }
}
