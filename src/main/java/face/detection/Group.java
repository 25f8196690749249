/*
 * Collects the face samples found in one source frame under an index. The faces list and info stay
 * reachable within the package so GroupBuilder can fill them after construction.
 */
package face.detection;

import frames.Frame;
import lombok.Getter;
import model.Metadata;

import java.util.ArrayList;
import java.util.List;

@Getter
public final class Group {
    private final int index;
    private final Frame source;
    final List<FaceSample> faces;

    Metadata info;

    Group(final int index, final Frame source) {
        this.index = index;
        this.source = source;
        this.faces = new ArrayList<>();
    }
}
