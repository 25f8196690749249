package options;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search of the groups for the persons whose images look like a face.
 */
public class OldResultsOptions {
    private final ImageUploadOptions image;
    private final List<String> groupIds;
    private final int limit;

    public OldResultsOptions(ImageUploadOptions image, List<String> groupIds, int limit) {
        this.image = image;
        this.groupIds = groupIds;
        this.limit = limit;
    }

    /** The request body: {"image":base64,"groupIds":[ids],"limit":n}. */
    public String getBody() {
        JSONObject body = new JSONObject();
        try {
            // The image is encoded here, so each getBody call compresses it again.
            body.put("image", image.getImage());
            body.put("groupIds", new JSONArray(groupIds));
            // Caps how many persons the search returns.
            body.put("limit", limit);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }
}
