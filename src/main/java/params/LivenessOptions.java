package params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The name and metadata of a person, sent when it is created or updated.
 */
public class LivenessOptions {
    private final String sessionId;
    private final String body;

    /** Options that update the person with this id. */
    public LivenessOptions(String sessionId, String name, JSONObject data) {
        this.sessionId = sessionId;
        // The body is built once here, so later changes to data don't reach it.
        this.body = new Builder().setName(name).setData(data).build();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBody() {
        return body;
    }

    public static class Builder {
        private String name;
        private JSONObject data;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setData(JSONObject data) {
            this.data = data;
            return this;
        }

        /** The request body: {"name":…,"metadata":{…}}. */
        public String build() {
            JSONObject body = new JSONObject();
            try {
                body.put("name", name);
                // Putting a null value removes the key, so a null name or metadata is left out of
                // the body.
                body.put("metadata", data);
            } catch (JSONException e) {
                // Rethrown unchecked, so the constructor declares no exception.
                throw new IllegalArgumentException(e);
            }
            return body.toString();
        }
    }
}
