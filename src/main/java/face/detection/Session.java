/*
 * Holds the result of one detection session: face groups, pairwise comparisons, an optional tag
 * and metadata. Either constructor wraps the comparisons list in a Selector with a fixed threshold
 * of 0.75, passing the same list object, so later additions to it are seen by the selector.
 */
package face.detection;

import lombok.Getter;
import model.Metadata;

import java.util.ArrayList;
import java.util.List;

public final class Session {
    @Getter
    private final String tag;
    private final double threshold = 0.75;
    @Getter
    private final List<Group> groups;
    @Getter
    private final List<Comparison> comparisons;
    private final Selector selector;

    @Getter
    Metadata info;

    /**
     * Starts with empty lists and a null tag; SessionBuilder.withInfo sets info afterwards.
     */
    Session() {
        this.groups = new ArrayList<>();
        this.comparisons = new ArrayList<>();
        this.selector = new Selector(comparisons, threshold);
        this.tag = null;
    }

    Session(
            final ArrayList<Group> groups,
            final ArrayList<Comparison> comparisons,
            final String tag,
            final Metadata info
    ) {
        this.groups = groups;
        this.comparisons = comparisons;
        this.info = info;
        this.tag = tag;
        this.selector = new Selector(comparisons, threshold);
    }
}
