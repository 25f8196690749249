/*
 * Creates a Session in one of two ways: withInfo makes an empty session carrying only metadata,
 * while withSession wraps the supplied groups, comparisons, tag and metadata. Each call replaces
 * the held session.
 */
package face.detection;

import lombok.Getter;
import model.Metadata;

import java.util.ArrayList;

public final class SessionBuilder {
    @Getter
    private Session session;

    public SessionBuilder withInfo(final Metadata info) {
        this.session = new Session();
        this.session.info = info;

        return this;
    }

    public SessionBuilder withSession(final ArrayList<Group> groups, final ArrayList<Comparison> comparisons, final String tag, final Metadata info) {
        this.session = new Session(groups, comparisons, tag, info);

        return this;
    }
}
