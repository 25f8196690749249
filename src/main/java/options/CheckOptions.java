package options;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persons to add to a group and to remove from it.
 */
public class CheckOptions {
    private final List<String> add;
    private final List<String> remove;

    public CheckOptions(List<String> add, List<String> remove) {
        this.add = add;
        this.remove = remove;
    }

    /** The request body: {"addItems":[ids],"removeItems":[ids]}. */
    public String getBody() {
        JSONObject body = new JSONObject();
        try {
            // The body is built fresh on every call.
            body.put("addItems", new JSONArray(add));
            body.put("removeItems", new JSONArray(remove));
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }
}
