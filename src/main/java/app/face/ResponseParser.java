package app.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import app.capture.status.FaceDetectionError;

import app.face.errors.DetectionError;

import app.face.model.InputImage;

import app.face.request.MatchRequest;

import app.face.results.ComparedFace;
import app.face.results.ComparedFaceBuilder;
import app.face.results.ComparedFacesPair;
import app.face.results.ComparedFacesPairBuilder;
import app.face.results.DetectedFace;
import app.face.results.DetectedFaceBuilder;
import app.face.results.FaceDetection;
import app.face.results.FaceDetectionBuilder;
import app.face.results.FacesResponse;
import app.face.results.FacesResponseBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one response body into detections, face pairs and an overall error.
 */
abstract class ResponseParser {

    static FacesResponse parseResponse(MatchRequest detectFacesRequest, ResponseHolder responseHolder) {

        // detections
        List<FaceDetection> detections = new ArrayList<>();

        // The same body is read twice: once for "detections" and once for "results".
        String detectActionResponseRawJson = responseHolder.body;
        try {
            if (detectActionResponseRawJson != null) {
                JSONObject json = new JSONObject(detectActionResponseRawJson);
                JSONArray detectionsArray = json.optJSONArray("detections");

                if (detectionsArray != null) {
                    for (int i = 0; i < detectionsArray.length(); i++) {
                        JSONObject stateEntry = detectionsArray.optJSONObject(i);
                        if (stateEntry != null) {
                            int imageIndex = stateEntry.optInt("imageIndex");
                            int imageStatus = stateEntry.optInt("status");

                            // imageIndex indexes the request's images; a missing key gives 0, and
                            // an index outside the list throws out of this method.
                            InputImage srcImage = detectFacesRequest.getImages().get(imageIndex);

                            FaceDetectionBuilder detectionBuilder = new FaceDetectionBuilder(imageIndex, srcImage);

                            FaceDetection detection;
                            // A non-zero status marks a failed image, which keeps no faces.
                            if (imageStatus != 0) {
                                detectionBuilder.setError(toErrorCode(DetectionStatus.fromCode(imageStatus)));

                                detection = detectionBuilder.build();
                            }
                            // Parse success
                            else {
                                JSONArray facesArray = stateEntry.optJSONArray("faces");
                                if (facesArray != null) {
                                    for (int j = 0; j < facesArray.length(); j++) {
                                        JSONObject faceEntry = facesArray.optJSONObject(j);
                                        if (faceEntry != null) {
                                            int faceIndex = faceEntry.optInt("faceIndex");
                                            Double rotationAngle = faceEntry.has("rotationAngle") ?
                                                    faceEntry.optDouble("rotationAngle") : null;

                                            // landmarks
                                            JSONArray landmarksArray = faceEntry.optJSONArray("landmarks");
                                            List<Point> landmarks = new ArrayList<>();
                                            if (landmarksArray != null) {
                                                for (int k = 0; k < landmarksArray.length(); k++) {
                                                    JSONArray landmarkArray = landmarksArray.optJSONArray(k);
                                                    // Only [x, y] pairs are kept; entries of any other
                                                    // length are skipped.
                                                    if (landmarkArray != null && landmarkArray.length() == 2) {
                                                        landmarks.add(new Point(landmarkArray.optInt(0),
                                                                landmarkArray.optInt(1)));
                                                    }
                                                }
                                            }

                                            // roi
                                            JSONArray roiArray = faceEntry.optJSONArray("roi");
                                            Rect roi = null;
                                            // roi is [x, y, width, height]; e.g. [10, 20, 30, 40]
                                            // becomes Rect(10, 20, 40, 60).
                                            if (roiArray != null && roiArray.length() == 4) {
                                                int x = roiArray.optInt(0);
                                                int y = roiArray.optInt(1);
                                                int width = roiArray.optInt(2);
                                                int height = roiArray.optInt(3);
                                                roi = new Rect(x, y, x + width, y + height);
                                            }

                                            DetectedFaceBuilder faceBuilder = new DetectedFaceBuilder()
                                                    .set(faceIndex,
                                                            rotationAngle,
                                                            landmarks,
                                                            roi);

                                            // thumbnail
                                            String thumbString = faceEntry.optString("thumbnail");
                                            // optString gives "" when the key is missing, so a
                                            // face without a thumbnail keeps none.
                                            if (!thumbString.isEmpty()) {
                                                byte[] thumbnailBytes = Base64.decode(thumbString, Base64.NO_WRAP);
                                                Bitmap thumbnailBmp = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);

                                                faceBuilder.setThumbnail(thumbnailBmp);
                                            }

                                            detectionBuilder.addFace(faceBuilder.build());
                                        }
                                    }
                                }

                                detection = detectionBuilder.build();
                            }

                            detections.add(detection);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        // matches
        List<ComparedFacesPair> matches = new ArrayList<>();

        String matchFacesResponseRawJson = responseHolder.body;
        try {
            if (matchFacesResponseRawJson != null && !matchFacesResponseRawJson.isEmpty()) {
                JSONObject json = new JSONObject(matchFacesResponseRawJson);
                JSONArray results = json.optJSONArray("results");
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject stateEntry = results.optJSONObject(i);
                        if (stateEntry != null) {
                            Float similarity = stateEntry.has("similarity") ?
                                    (float) stateEntry.optDouble("similarity") : null;

                            Float score = stateEntry.has("score") ? (float) stateEntry.optDouble("score") : null;

                            ComparedFacesPair match = null;
                            try {
                                // getInt throws when a key is missing, so only this pair is
                                // skipped.
                                int firstDetectionIndex = stateEntry.getInt("firstIndex");
                                int firstFaceIndex = stateEntry.getInt("firstFaceIndex");
                                int secondDetectionIndex = stateEntry.getInt("secondIndex");
                                int secondFaceIndex = stateEntry.getInt("secondFaceIndex");

                                // The check allows an index equal to the image count, which get()
                                // below would reject with an exception.
                                if (firstDetectionIndex <= detectFacesRequest.getImages().size()
                                        && secondDetectionIndex <= detectFacesRequest.getImages().size()) {

                                    DetectedFace firstDetectionFace = null;
                                    DetectedFace secondDetectionFace = null;

                                    // Looks up the detected face by image and face index; it stays
                                    // null when there is no such face.
                                    for (FaceDetection detection : detections) {
                                        if (detection.getImageIndex() != firstDetectionIndex) {
                                            continue;
                                        }

                                        for (DetectedFace face : detection.getFaces()) {
                                            if (face.getFaceIndex() == firstFaceIndex) {
                                                firstDetectionFace = face;
                                                break;
                                            }
                                        }

                                        if (firstDetectionFace != null) {
                                            break;
                                        }
                                    }

                                    for (FaceDetection detection : detections) {
                                        if (detection.getImageIndex() != secondDetectionIndex) {
                                            continue;
                                        }

                                        for (DetectedFace face : detection.getFaces()) {
                                            if (face.getFaceIndex() == secondFaceIndex) {
                                                secondDetectionFace = face;
                                                break;
                                            }
                                        }

                                        if (secondDetectionFace != null) {
                                            break;
                                        }
                                    }

                                    ComparedFace leftMatch = new ComparedFaceBuilder()
                                            .set(firstDetectionIndex,
                                                    detectFacesRequest.getImages().get(firstDetectionIndex),
                                                    firstFaceIndex,
                                                    firstDetectionFace).build();

                                    ComparedFace rightMatch = new ComparedFaceBuilder()
                                            .set(secondDetectionIndex,
                                                    detectFacesRequest.getImages().get(secondDetectionIndex),
                                                    secondFaceIndex,
                                                    secondDetectionFace).build();

                                    // error
                                    DetectionError error = null;

                                    // A per-pair error is attached only when errorCode is present.
                                    if (stateEntry.has("errorCode")) {
                                        FaceDetectionError errorCode =
                                                toErrorCode(DetectionStatus.fromCode(stateEntry.optInt("errorCode")));
                                        String errorCodeStr = stateEntry.optString("errorMsg");
                                        error = new DetectionError(errorCode, errorCodeStr);
                                    }

                                    match = new ComparedFacesPairBuilder()
                                            .set(leftMatch,
                                                    rightMatch,
                                                    error,
                                                    similarity,
                                                    score)
                                            .build();
                                }
                            } catch (JSONException ignored) {
                            }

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
        DetectionError error = null;
        LivenessException responseHolderError = responseHolder.error;
        if (responseHolderError != null) {
            // The transport error code is mapped through the ordinal table; case 1 carries a
            // nested SDK error whose code is translated.
            switch (Codes.ordinalToIndex(responseHolderError.getCode())) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    error = new DetectionError(FaceDetectionError.API_CALL_FAILED,
                            responseHolderError.getMessage());
                    break;
                case 1:
                    // The cast assumes the nested error is an SdkException.
                    SdkException sdkException = (SdkException) responseHolderError.getSdkError();
                    FaceDetectionError code = toErrorCode(sdkException.getCode());
                    error = new DetectionError(code, responseHolderError.getMessage());
                    break;
            }
        }

        return new FacesResponseBuilder()
                .set(
                        detections,
                        matches,
                        detectFacesRequest.getTag(),
                        error)
                .build();
    }

    // Status values are 1-based; 0 is not a valid status.
    private static FaceDetectionError toErrorCode(int apiCode) {
        // Code 0 throws a NullPointerException on purpose.
        if (apiCode == 0) {
            throw null;
        }
        // Example: code 2 maps to FACE_NOT_DETECTED; unlisted codes such as 5 fall back to
        // PROCESSING_FAILED.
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
