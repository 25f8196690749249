/*
 * Builds a Session for a MatchRequest from a ResponseHolder, reading the same body twice. The
 * first pass reads the "detections" array into one Group per entry, holding either a mapped error
 * or its faces with landmarks, region and optional thumbnail. The second pass reads the "results"
 * array into Comparisons whose face pairs are looked up in those groups. The holder's error
 * becomes the session's Metadata, and toErrorCode turns 1-based status numbers into
 * FaceDetectionError values.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import app.capture.status.FaceDetectionError;

import model.Metadata;

import frames.Frame;

import match.MatchRequest;

import face.detection.Comparison;
import face.detection.ComparisonBuilder;
import face.detection.Detection;
import face.detection.DetectionBuilder;
import face.detection.FaceSample;
import face.detection.FaceSampleBuilder;
import face.detection.Group;
import face.detection.GroupBuilder;
import face.detection.Session;
import face.detection.SessionBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ResponseParser {

    /**
     * The request supplies the source frames and the tag. Each pass catches its own JSON parse
     * failure, so a body that won't parse still gives a session with empty lists and the holder's
     * error.
     */
    static Session parseResponse(MatchRequest detectFacesRequest, ResponseHolder responseHolder) {

        // detections
        ArrayList<Group> detections = new ArrayList<>();

        String detectActionResponseRawJson = responseHolder.body;
        try {
            if (detectActionResponseRawJson != null) {
                JSONObject json = new JSONObject(detectActionResponseRawJson);
                // optJSONArray gives null when the key is missing or isn't an array, so such a
                // body yields no groups.
                JSONArray detectionsArray = json.optJSONArray("detections");

                if (detectionsArray != null) {
                    for (int i = 0; i < detectionsArray.length(); i++) {
                        // Entries that are not objects are skipped and add no group.
                        JSONObject stateEntry = detectionsArray.optJSONObject(i);
                        if (stateEntry != null) {
                            // optInt gives 0 for a missing key, so a missing imageIndex points at
                            // the first image and a missing status counts as success.
                            int imageIndex = stateEntry.optInt("imageIndex");
                            int imageStatus = stateEntry.optInt("status");

                            // The entry's imageIndex picks its source frame from the request's
                            // image list.
                            Frame srcImage = detectFacesRequest.getImages().get(imageIndex);

                            GroupBuilder detectionBuilder = new GroupBuilder(imageIndex, srcImage);

                            Group detection;
                            // A non-zero status goes through DetectionStatus.fromCode and then
                            // toErrorCode, and that group holds the error and no faces.
                            if (imageStatus != 0) {
                                detectionBuilder.setInfo(toErrorCode(DetectionStatus.fromCode(imageStatus)));

                                detection = detectionBuilder.getGroup();
                            }
                            // Parse success
                            else {
                                JSONArray facesArray = stateEntry.optJSONArray("faces");
                                if (facesArray != null) {
                                    for (int j = 0; j < facesArray.length(); j++) {
                                        JSONObject faceEntry = facesArray.optJSONObject(j);
                                        if (faceEntry != null) {
                                            int faceIndex = faceEntry.optInt("faceIndex");
                                            // The has check keeps an absent angle null, where
                                            // optDouble alone would give NaN.
                                            Double rotationAngle = faceEntry.has("rotationAngle") ?
                                                    faceEntry.optDouble("rotationAngle") : null;

                                            // landmarks
                                            JSONArray landmarksArray = faceEntry.optJSONArray("landmarks");
                                            ArrayList<Point> landmarks = new ArrayList<>();
                                            if (landmarksArray != null) {
                                                for (int k = 0; k < landmarksArray.length(); k++) {
                                                    JSONArray landmarkArray = landmarksArray.optJSONArray(k);
                                                    // Only two-element entries become points, so [120,
                                                    // 88] gives Point(120, 88) and other lengths are
                                                    // dropped.
                                                    if (landmarkArray != null && landmarkArray.length() == 2) {
                                                        landmarks.add(new Point(landmarkArray.optInt(0),
                                                                landmarkArray.optInt(1)));
                                                    }
                                                }
                                            }

                                            // roi
                                            JSONArray roiArray = faceEntry.optJSONArray("roi");
                                            Rect roi = null;
                                            // roi arrives as [x, y, width, height] and is turned
                                            // into edges, so [10, 20, 100, 50] gives Rect(10, 20,
                                            // 110, 70).
                                            if (roiArray != null && roiArray.length() == 4) {
                                                int x = roiArray.optInt(0);
                                                int y = roiArray.optInt(1);
                                                int width = roiArray.optInt(2);
                                                int height = roiArray.optInt(3);
                                                roi = new Rect(x, y, x + width, y + height);
                                            }

                                            FaceSampleBuilder faceBuilder = new FaceSampleBuilder()
                                                    .withFace(faceIndex,
                                                            rotationAngle,
                                                            landmarks,
                                                            roi);

                                            // thumbnail
                                            String thumbString = faceEntry.optString("thumbnail");
                                            // optString gives "" for a missing thumbnail, which
                                            // skips decoding; undecodable image bytes make
                                            // BitmapFactory return null, and that null is set as
                                            // the image.
                                            if (!thumbString.isEmpty()) {
                                                byte[] thumbnailBytes = Base64.decode(thumbString, Base64.NO_WRAP);
                                                Bitmap thumbnailBmp = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);

                                                faceBuilder.setImage(thumbnailBmp);
                                            }

                                            detectionBuilder.addFace(faceBuilder.getFace());
                                        }
                                    }
                                }

                                detection = detectionBuilder.getGroup();
                            }

                            // Groups are appended in array order, whether or not they hold an
                            // error.
                            detections.add(detection);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        // matches
        ArrayList<Comparison> matches = new ArrayList<>();

        String matchFacesResponseRawJson = responseHolder.body;
        try {
            // Reads the same body as the detections pass, this time for its "results" array.
            if (matchFacesResponseRawJson != null && !matchFacesResponseRawJson.isEmpty()) {
                JSONObject json = new JSONObject(matchFacesResponseRawJson);
                JSONArray results = json.optJSONArray("results");
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject stateEntry = results.optJSONObject(i);
                        if (stateEntry != null) {
                            // An absent similarity or score stays null instead of becoming NaN.
                            Float similarity = stateEntry.has("similarity") ?
                                    (float) stateEntry.optDouble("similarity") : null;

                            Float score = stateEntry.has("score") ? (float) stateEntry.optDouble("score") : null;

                            Comparison match = null;
                            try {
                                // getInt throws when any of the four indices is missing or not a
                                // number, and the catch below then drops only this pair.
                                int firstDetectionIndex = stateEntry.getInt("firstIndex");
                                int firstFaceIndex = stateEntry.getInt("firstFaceIndex");
                                int secondDetectionIndex = stateEntry.getInt("secondIndex");
                                int secondFaceIndex = stateEntry.getInt("secondFaceIndex");

                                // A pair naming an image past the request's list is skipped.
                                if (firstDetectionIndex < detectFacesRequest.getImages().size()
                                        && secondDetectionIndex < detectFacesRequest.getImages().size()) {

                                    FaceSample firstDetectionFace = null;
                                    FaceSample secondDetectionFace = null;

                                    // Takes the first group with the matching image index that
                                    // holds a face with the wanted face index; if none does, the
                                    // face stays null.
                                    for (Group detection : detections) {
                                        if (detection.getIndex() != firstDetectionIndex) {
                                            continue;
                                        }

                                        for (FaceSample face : detection.getFaces()) {
                                            if (face.getIndex() == firstFaceIndex) {
                                                firstDetectionFace = face;
                                                break;
                                            }
                                        }

                                        if (firstDetectionFace != null) {
                                            break;
                                        }
                                    }

                                    for (Group detection : detections) {
                                        if (detection.getIndex() != secondDetectionIndex) {
                                            continue;
                                        }

                                        for (FaceSample face : detection.getFaces()) {
                                            if (face.getIndex() == secondFaceIndex) {
                                                secondDetectionFace = face;
                                                break;
                                            }
                                        }

                                        if (secondDetectionFace != null) {
                                            break;
                                        }
                                    }

                                    // Both sides are built even when the face lookup found
                                    // nothing, carrying a null face.
                                    Detection leftMatch = new DetectionBuilder()
                                            .withDetection(firstDetectionIndex,
                                                    detectFacesRequest.getImages().get(firstDetectionIndex),
                                                    firstFaceIndex,
                                                    firstDetectionFace).getDetection();

                                    Detection rightMatch = new DetectionBuilder()
                                            .withDetection(secondDetectionIndex,
                                                    detectFacesRequest.getImages().get(secondDetectionIndex),
                                                    secondFaceIndex,
                                                    secondDetectionFace).getDetection();

                                    // error
                                    Metadata error = null;

                                    // A per-pair error is added only when errorCode is present,
                                    // and optString gives "" when errorMsg is missing.
                                    if (stateEntry.has("errorCode")) {
                                        FaceDetectionError errorCode =
                                                toErrorCode(DetectionStatus.fromCode(stateEntry.optInt("errorCode")));
                                        String errorCodeStr = stateEntry.optString("errorMsg");
                                        error = new Metadata(errorCode, errorCodeStr);
                                    }

                                    match = new ComparisonBuilder()
                                            .withComparison(leftMatch,
                                                    rightMatch,
                                                    error,
                                                    similarity,
                                                    score)
                                            .getComparison();
                                }
                            } catch (JSONException ignored) {
                            }

                            // Pairs that were skipped leave match null and are not added.
                            if (match != null) {
                                matches.add(match);
                            }
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        // error
        Metadata error = null;
        LivenessException responseHolderError = responseHolder.error;
        if (responseHolderError != null) {
            // The code is mapped through Codes.ordinalToIndex. Indices 0 and 2 to 6 become
            // API_CALL_FAILED with the exception's message, and any other index leaves the error
            // null.
            switch (Codes.ordinalToIndex(responseHolderError.getCode())) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    error = new Metadata(FaceDetectionError.API_CALL_FAILED,
                            responseHolderError.getMessage());
                    break;
                case 1:
                    // Index 1 expects the wrapped exception to be an SdkException, whose own code
                    // is then mapped by toErrorCode.
                    SdkException sdkException = (SdkException) responseHolderError.getWrappedException();
                    FaceDetectionError code = toErrorCode(sdkException.getCode());
                    error = new Metadata(code, responseHolderError.getMessage());
                    break;
            }
        }

        // The session carries the request's tag together with the gathered groups, pairs and
        // error.
        return new SessionBuilder()
                .withSession(
                        detections,
                        matches,
                        detectFacesRequest.getTag(),
                        error)
                .getSession();
    }

    // Status values are 1-based; 0 is not a valid status.
    private static FaceDetectionError toErrorCode(int apiCode) {
        if (apiCode == 0) {
            throw null;
        }
        // Status is shifted down by one, so 1 gives IMAGE_EMPTY, 6 gives NO_LICENSE and 10 gives
        // IMAGES_COUNT_LIMIT_EXCEEDED. Values such as 5, 7 or 11 fall to PROCESSING_FAILED.
        switch (apiCode - 1) {
            case 0:
                return FaceDetectionError.IMAGE_EMPTY;
            case 1:
                return FaceDetectionError.FACE_NOT_DETECTED;
            case 2:
                return FaceDetectionError.LANDMARKS_NOT_DETECTED;
            case 3:
                return FaceDetectionError.FACE_ALIGNER_FAILED;
            case 5:
                return FaceDetectionError.NO_LICENSE;
            case 9:
                return FaceDetectionError.IMAGES_COUNT_LIMIT_EXCEEDED;
            default:
                return FaceDetectionError.PROCESSING_FAILED;
        }
    }
}
