/*
 * Creates a Group in its constructor and fills it afterwards. addFace appends faces in call order,
 * and setInfo replaces any earlier metadata with one wrapping the given detection error.
 */
package face.detection;

import app.capture.status.FaceDetectionError;
import frames.Frame;
import lombok.Getter;
import model.Metadata;

public final class GroupBuilder {
    @Getter
    private final Group group;

    public GroupBuilder(final int index, final Frame source) {
        this.group = new Group(index, source);
    }

    public void setInfo(final FaceDetectionError error) {
        this.group.info = new Metadata(error);
    }

    public void addFace(final FaceSample face) {
        this.group.faces.add(face);
    }
}
