package model;

import lombok.Getter;

import org.json.JSONObject;

/**
 * A person of the database: its id, name and the client's metadata.
 */
@Getter
public class Entry {
    private String id;
    private String name;
    private JSONObject metadata;

    public static Entry fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Entry entry = new Entry();
        // optString and optJSONObject fall back to defaults for missing keys, so a partial reply
        // still parses.
        entry.id = json.optString("id");
        entry.name = json.optString("name");
        entry.metadata = json.optJSONObject("metadata");
        return entry;
    }
}
