/*
 * Converts JSON text from the face core into frame-state and oval-layout objects. parseFaceState
 * fills a FaceFrameInfo with the message, stage, status, readiness, sectors, face box, images and
 * optional per-face orientation. parseOvals builds an ImageList of axis and centre point pairs
 * plus the sector count. Both return null for null, empty or malformed input, and they fill absent
 * keys with org.json's opt defaults rather than failing.
 */
package app.face;

import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import camera.util.Logger;

public abstract class CoreResponseParser {
    public static FaceFrameInfo parseFaceState(String rawStatus) {
        FaceMessage message;
        if (rawStatus == null || rawStatus.isEmpty()) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(rawStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        FaceFrameInfo frameInfo = new FaceFrameInfo();
        ImageArray status = null;
        // A missing message key reads as 0 and so becomes Empty. A number outside 0 to 8 leaves
        // message null.
        switch (object.optInt("message")) {
            case (0):
                message = FaceMessage.eFL_Message_Empty;
                break;
            case (4):
                message = FaceMessage.eFL_Message_MoveAway;
                break;
            case (7):
                message = FaceMessage.eFL_Message_FollowTheArrow;
                break;
            case (1):
                message = FaceMessage.eFL_Message_FitFaceIntoOval;
                break;
            case (5):
                message = FaceMessage.eFL_Message_HoldStill;
                break;
            case (8):
                message = FaceMessage.eFL_Message_lowBrightness;
                break;
            case (2):
                message = FaceMessage.eFL_Message_LookStraight;
                break;
            case (3):
                message = FaceMessage.eFL_Message_MoveCloser;
                break;
            case (6):
                message = FaceMessage.eFL_Message_ShowOnlyOneFace;
                break;
            default:
                message = null;
        }
        frameInfo.message = message;

        int processCommandRes = object.optInt("processCommandRes");
        int processingStage = object.optInt("processingStage");
        ProcessingStage processingStage1;
        // A missing stage also reads as 0 and gives Normal. Values other than 0 and 1 give null.
        switch (processingStage) {
            case (0):
                processingStage1 = ProcessingStage.eFL_ProcessingStage_Normal;
                break;
            case (1):
                processingStage1 = ProcessingStage.eFL_ProcessingStage_Near;
                break;
            default:
                processingStage1 = null;
        }
        frameInfo.processingStage = processingStage1;
        frameInfo.status = FrameStatus.fromValue(object.optInt("status"));
        // optDouble yields NaN for a missing key, so readiness becomes NaN, not 0, in that case.
        frameInfo.readiness = (float) object.optDouble("readiness");
        frameInfo.currentSector = object.optInt("currSector");
        frameInfo.targetSector = object.optInt("targetSector");
        // optString never returns null, so publicKey is always set.
        frameInfo.publicKey = object.optString("publicKey");

        JSONObject jsonRect = object.optJSONObject("facePosition");
        if (jsonRect != null) {
            float left = (float) jsonRect.optDouble("x");
            float top = (float) jsonRect.optDouble("y");
            float width = (float) jsonRect.optDouble("width");
            float height = (float) jsonRect.optDouble("height");
            // The JSON gives an origin and a size, and the rectangle stores edges. Example: x 10,
            // y 20, width 100 and height 150 give left 10, top 20, right 110, bottom 170.
            frameInfo.facePosition = new RectF(left, top, left + width, top + height);
        }

        JSONArray imagesArr = object.optJSONArray("images");
        // An absent or empty images array leaves frameInfo.images unassigned.
        if (imagesArr != null && imagesArr.length() > 0) {
            frameInfo.images = new String[imagesArr.length()];

            for (int index = 0; index < imagesArr.length(); ++index) {
                frameInfo.images[index] = imagesArr.optString(index);
            }
        }

        JSONObject debugOutput = object.optJSONObject("debugOutput");
        if (debugOutput != null) {
            status = new ImageArray();
            boolean cft = debugOutput.optBoolean("cft");

            ResultHolder[] faceResults = null;
            JSONObject frameScores = debugOutput.optJSONObject("frameResult");
            if (frameScores != null) {
                JSONArray faces = frameScores.optJSONArray("faces");
                if (faces != null) {
                    // The array is sized to every entry, so an entry that is not an object or has
                    // no orientation stays null at its index.
                    faceResults = new ResultHolder[faces.length()];
                    for (int index = 0; index < faces.length(); index++) {
                        JSONObject face = faces.optJSONObject(index);
                        if (face == null) {
                            continue;
                        }
                        ResultHolder faceScore = new ResultHolder();
                        JSONObject orientation = face.optJSONObject("orientation");
                        if (orientation != null) {
                            FaceOrientation originFaceScore = new FaceOrientation();
                            originFaceScore.pitch = orientation.optDouble("pitch");
                            originFaceScore.roll = orientation.optDouble("roll");
                            originFaceScore.yaw = orientation.optDouble("yaw");
                            faceScore.result = originFaceScore;
                            faceResults[index] = faceScore;
                        }
                    }
                }
            }

            // items is null when frameResult or its faces array is absent. When the input has no
            // debugOutput object at all, frameInfo.debugOutput is null.
            status.items = faceResults;
        }

        frameInfo.debugOutput = status;

        return frameInfo;
    }

    public static ImageList parseOvals(String rawOvals) {
        if (rawOvals != null) {
            if (!rawOvals.isEmpty()) {
                JSONObject object;
                try {
                    object = new JSONObject(rawOvals);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                ArrayList<PointPair> pairs = null;
                ImageList imageList = new ImageList();
                JSONArray ovals = object.optJSONArray("ovals");
                if (ovals == null) {
                    Logger.logWarning("empty ovals coordinates array object");
                } else {
                    pairs = new ArrayList<>();
                    for (int index = 0; index < ovals.length(); ++index) {
                        JSONObject oval = ovals.optJSONObject(index);
                        // Each oval becomes a PointPair whose start is (axisX, axisY) and whose
                        // end is the centre. An entry that is not an object or lacks a centre is
                        // skipped.
                        if (oval != null) {
                            int axisX = oval.optInt("axisX");
                            int axisY = oval.optInt("axisY");
                            Point axis = new Point(axisX, axisY);
                            JSONObject center = oval.optJSONObject("center");
                            if (center != null) {
                                int centerX = center.optInt("x");
                                int centerY = center.optInt("y");
                                Point centerPoint = new Point(centerX, centerY);
                                PointPair pair = new PointPair();
                                pair.start = axis;
                                pair.end = centerPoint;
                                pairs.add(pair);
                            }
                        }
                    }
                    // A count other than 2 is only logged, and the list is returned anyway.
                    // Example: one valid oval gives a one-item list and both warnings.
                    if (pairs.size() != 2) {
                        Logger.logWarning("Ovals areas size is incorrect");
                    }
                }

                imageList.images = pairs;
                // A missing numSectors gives a count of 0.
                imageList.count = object.optInt("numSectors");
                int numSteps = object.optInt("numSteps");
                // When the ovals key is missing, images is null and this warning follows the
                // earlier one.
                if (imageList.images == null || imageList.images.size() != 2) {
                    Logger.logWarning("Oval area didn't receive from Core");
                }

                return imageList;
            }
        }

        return null;
    }
}
