/*
 * Lets outside code create a Detection. Each withDetection call replaces the held detection and
 * returns this builder.
 */
package face.detection;

import frames.Frame;
import lombok.Getter;

public final class DetectionBuilder {
    @Getter
    private Detection detection;

    public DetectionBuilder withDetection(final int index, final Frame source, final Integer score, final FaceSample face) {
        this.detection = new Detection(index, source, score, face);

        return this;
    }
}
