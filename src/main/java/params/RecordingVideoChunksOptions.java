package params;

import org.json.JSONObject;

/**
 * The name and metadata of a group, sent when it is created or updated.
 */
public class RecordingVideoChunksOptions extends LivenessOptions {

    /** Options that update the group with this id. */
    public RecordingVideoChunksOptions(String sessionId, String name, JSONObject data) {
        // Same id and body handling as LivenessOptions; only the type differs.
        super(sessionId, name, data);
    }
}
