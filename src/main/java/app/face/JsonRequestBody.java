/*
 * Turns a captured Frame into a JSON request body holding its format, attack type code, detect-all
 * flag and data.
 */
package app.face;

import frames.Frame;

import camera.util.Logger;

import org.json.JSONObject;

final class JsonRequestBody {
    private final Frame result;

    JsonRequestBody(Frame imageData) {
        this.result = imageData;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("format", ".JPG");
            json.put("type", this.result.getAttackType().getCode());
            json.put("detectAll", this.result.isDetectAll());
            json.put("data", this.result.getData());
            return json;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
