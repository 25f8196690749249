/*
 * Serializes a MatchRequest into the JSON text of a match request body. Each non-null frame
 * becomes an object from JsonRequestBody with an index and an optional age. These objects go under
 * "images", next to the similarity threshold. Thumbnails, metadata and tag are added when they are
 * present.
 */
package app.face;

import app.capture.status.FaceDetectionError;
import app.capture.status.SpoofAttackType;

import model.Metadata;

import frames.Frame;

import match.MatchRequest;

import camera.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RequestBodyBuilder {
    private final MatchRequest imageSource;

    /**
     * Any failure while building is logged and turned into a Metadata with
     * API_CALL_FAILED. It never returns null.
     */
    static String buildRequestJson(MatchRequest imageSource) throws Metadata {
        // The instance only holds imageSource, and the tag and thumbnails flag are read back
        // through it.
        RequestBodyBuilder requestBodyBuilder = new RequestBodyBuilder(imageSource);

        String output = null;
        try {
            JSONObject rootObject = new JSONObject();
            JSONArray objects = new JSONArray();
            List<Frame> images = imageSource.getImages();
            JSONObject metadata = imageSource.getMetadata();
            float threshold = imageSource.getSimilarityThreshold();
            if (images != null) {
                int index = 0;

                for (Frame imageInput : images) {
                    if (imageInput == null) {
                        continue;
                    }

                    Object age = null;

                    if (metadata != null) {
                        // opt returns null for a missing key, so an absent field simply leaves age
                        // unset.
                        age = metadata.opt("age");
                    }

                    Object ageAtIssue = null;

                    if (metadata != null) {
                        ageAtIssue = metadata.opt("ageAtIssue");
                    }

                    // For RFID and PRINTED frames ageAtIssue replaces age outright, even when it
                    // is null, and then no age is written.
                    if ((imageInput.getAttackType() == SpoofAttackType.RFID)
                            || (imageInput.getAttackType() == SpoofAttackType.PRINTED)) {
                        age = ageAtIssue;
                    }

                    JsonRequestBody jsonRequestBody = new JsonRequestBody(imageInput);

                    JSONObject imageObj = jsonRequestBody.toJson();

                    // The index grows only for frames actually written, so [A, null, B] yields
                    // indexes 0 and 1.
                    imageObj.put("index", index++);

                    if (age != null) {
                        imageObj.put("age", age);
                    }

                    objects.put(imageObj);
                }
            }

            rootObject.put("images", objects);

            if (requestBodyBuilder.imageSource.isThumbnails()) {
                rootObject.put("thumbnails", true);
            }

            // The float is widened to double, so 0.8f is written as 0.800000011920929.
            rootObject.put("similarityThreshold", (double) threshold);

            if (metadata != null) {
                rootObject.put("metadata", metadata);
            }

            String tag = requestBodyBuilder.imageSource.getTag();

            if (tag != null) {
                rootObject.put("tag", tag);
            }

            output = rootObject.toString();
        } catch (Exception ex) {
            // A null imageSource also ends up here, because its getters are first called inside
            // the try.
            Logger.error(ex);
        }

        // if output not set throw exception
        if (output == null) {
            throw new Metadata(FaceDetectionError.API_CALL_FAILED);
        }

        return output;
    }

    RequestBodyBuilder(MatchRequest imageSource) {
        this.imageSource = imageSource;
    }
}
