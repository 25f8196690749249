package model;

import lombok.Getter;

import org.json.JSONObject;

/**
 * An image stored for a person: its id and the person it belongs to.
 */
@Getter
public class Item {
    private String id;
    private String personId;

    public static Item fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Item item = new Item();
        item.id = json.optString("id");
        // Missing keys fall back to optString's default instead of throwing.
        item.personId = json.optString("personId");
        return item;
    }
}
