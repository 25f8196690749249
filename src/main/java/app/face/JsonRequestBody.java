package app.face;

import image.ImageData;

import camera.util.Logger;

import org.json.JSONObject;

/**
 * Wraps image data as the JSON body of a request.
 */
final class JsonRequestBody {
    private final ImageData result;

    JsonRequestBody(ImageData imageData) {
        this.result = imageData;
    }

    /**
     * Returns null, after logging, if any field cannot be read or written, so callers must handle
     * a null body.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("format", ".JPG");
            json.put("type", this.result.getImageType().getValue());
            json.put("detectAll", this.result.isDetectAll());
            json.put("data", this.result.getData());
            return json;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
