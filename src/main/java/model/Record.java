package model;

import lombok.Getter;

import org.json.JSONObject;

/**
 * A group of persons: its id, name and the client's metadata.
 */
@Getter
public class Record {
    private String id;
    private String name;
    private JSONObject metadata;

    public static Record fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Record record = new Record();
        // Missing keys fall back to defaults, so a partial group still parses.
        record.id = json.optString("id");
        record.name = json.optString("name");
        record.metadata = json.optJSONObject("metadata");
        return record;
    }
}
