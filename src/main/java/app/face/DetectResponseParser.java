/*
 * Turns a ResponseHolder into a DetectionResult that carries either an error or a
 * ValidationResult. A transport error is reported as its wrapped exception, or as itself when it
 * wraps none. Otherwise the body is read face by face into DetectedFace entries with their quality
 * maps. Any malformed JSON gives the JSONException as the result's error instead of a partial
 * result.
 */
package app.face;

import android.graphics.Rect;

import app.capture.status.DetectedFace;
import app.capture.status.ImageQualityStatus;

import detect.DetectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.quality.ValidationResult;

/**
 * Reads a detect reply: {"code":0,"valid":bool,"faces":[{"roi":[x,y,w,h],
 * "quality":[{"name":str,"status":0|1|2}]}]}; a transport or service error gives the error.
 */
final class DetectResponseParser {
    private DetectResponseParser() {
    }

    static DetectionResult parse(ResponseHolder holder) {
        if (holder.error != null) {
            Exception cause = holder.error.getWrappedException();
            return new DetectionResult.Builder().withError(cause != null ? cause : holder.error).build();
        }
        try {
            JSONObject json = new JSONObject(holder.body);
            List<DetectedFace> faces = new ArrayList<>();
            JSONArray facesJson = json.optJSONArray("faces");
            // A missing "faces" array gives an empty face list rather than an error.
            for (int i = 0; facesJson != null && i < facesJson.length(); i++) {
                JSONObject face = facesJson.getJSONObject(i);
                // "roi" is required: a face without it throws, and the whole reply becomes an
                // error.
                JSONArray roi = face.getJSONArray("roi");
                Map<String, ImageQualityStatus> quality = new HashMap<>();
                JSONArray checks = face.optJSONArray("quality");
                for (int j = 0; checks != null && j < checks.length(); j++) {
                    JSONObject check = checks.getJSONObject(j);
                    // A check without "status" takes index 2. A repeated name keeps the last
                    // status read.
                    quality.put(check.getString("name"), ImageQualityStatus.fromIndex(check.optInt("status", 2)));
                }
                // The reply's x, y, width and height become the Rect's edges: [10,20,100,150]
                // gives left 10, top 20, right 110, bottom 170.
                faces.add(new DetectedFace(new Rect(roi.getInt(0), roi.getInt(1),
                        roi.getInt(0) + roi.getInt(2), roi.getInt(1) + roi.getInt(3)), quality));
            }
            ValidationResult result = new ValidationResult();
            result.setFaces(faces);
            // A missing "valid" reads as false.
            result.setValid(json.optBoolean("valid"));
            return new DetectionResult.Builder().withResult(result).build();
        } catch (JSONException e) {
            return new DetectionResult.Builder().withError(e).build();
        }
    }
}
