/*
 * Adds an outputImageParams object, with background color and crop, to a request JSON when
 * parameters are given.
 */
package app.face;

import org.json.JSONException;
import org.json.JSONObject;

import params.ImageParams;

public abstract class OutputParamsJson {
    public static void putOutputImageParams(JSONObject json, ImageParams imageParams) {
        if (imageParams == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            RequestJsonBuilder.putColor(params, "backgroundColor", imageParams.getBackgroundColor());
            RequestJsonBuilder.putCrop(params, imageParams.getCrop());
            // The key is added only when putColor or putCrop wrote something, so an empty object
            // is never attached.
            if (params.length() != 0) {
                json.put("outputImageParams", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
