package match;

import frames.Frame;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.json.JSONObject;

/**
 * A face match: the images whose faces are compared with each other, the similarity threshold,
 * whether face thumbnails come back, and the metadata and tag sent along.
 */
@Getter
@AllArgsConstructor
public class MatchRequest {
    private final List<Frame> images;
    /**
     * Lombok's constructor takes the fields in this order, so reordering them changes its
     * arguments.
     */
    private final float similarityThreshold;
    private final boolean thumbnails;
    private final JSONObject metadata;
    private final String tag;
}
