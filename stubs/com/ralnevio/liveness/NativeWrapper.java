/*
 * Stand-in for the proprietary native liveness core (a JNI library that can't be had): the class
 * the SDK reaches by reflection, with the operations it calls (init, start session, process frame
 * or abort, de-init) answering in the core's JSON. Everything is computed from the session's
 * config and the frames' own pixels: the face is the region of the luma plane that differs from
 * the frame's corners, brightness is the mean luma. A session asks to fit and hold the face in the
 * oval, then (stage Near) to turn the head through each sector; it ends with a JPEG of the last
 * frame and an upload payload, or times out after the config's normalTimeoutMs.
 *
 * No licence for the core can be had here: init refuses whatever resource it is given (the bundled
 * asset is a placeholder) with the core's no-licence status, and session start and frames then
 * answer as an uninitialised core does. Only a test's or a caller's own trial sets
 * beginBehindLicenceCheck, which lets init succeed so that the rest can be tried behind the check.
 */
package com.ralnevio.liveness;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeWrapper {
    /** Read by the SDK to check that the core is present. */
    public static int a = 1;

    /** Off by default; set only by a test's or a caller's own trial, never by the SDK. */
    public static boolean beginBehindLicenceCheck = false;

    private static final int OK = 0;
    private static final int ERROR = 3;
    /** The core's status numbers (app.capture.status.FacerStatus). */
    private static final String NO_LICENSE = "{\"code\":200,\"message\":\"FACER_NO_LICENSE\"}";
    private static final String NOT_INITIALIZED = "{\"code\":201,\"message\":\"FACER_IS_NOT_INITIALIZED\"}";

    /** One operation's answer. */
    public static final class Result {
        public Integer code;
        public String response;
        public byte[] data;

        Result(int code, String response, byte[] data) {
            this.code = code;
            this.response = response;
            this.data = data;
        }
    }

    private boolean initialized;
    private JSONObject session;
    private int frameWidth;
    private int frameHeight;
    /** The frame as the user sees it: turned upright when the rotation is a quarter turn. */
    private int uprightWidth;
    private int uprightHeight;
    private int rotation;
    private int numSectors;
    private int minBrightness;
    private long deadline;
    private int stage;
    private double readiness;
    private int targetSector;
    private final TreeSet<Integer> covered = new TreeSet<>();
    private int frames;
    private long brightnessSum;
    private byte[] lastFrame;

    public Result Process(Context context, int operation, byte[] data, String params) {
        try {
            switch (operation) {
                case 0:
                    initialized = data != null && beginBehindLicenceCheck;
                    return initialized ? new Result(OK, "{}", null) : new Result(ERROR, NO_LICENSE, null);
                case 1:
                    return initialized ? start(new JSONObject(params)) : new Result(ERROR, NOT_INITIALIZED, null);
                case 2:
                    if (session == null) {
                        return new Result(ERROR, initialized ? "{}" : NOT_INITIALIZED, null);
                    }
                    return new JSONObject(params).optBoolean("abortSession") ? end(0, "aborted") : frame(data);
                case 3:
                    initialized = false;
                    session = null;
                    return new Result(OK, "{}", null);
                default:
                    return new Result(ERROR, "{}", null);
            }
        } catch (JSONException e) {
            return new Result(ERROR, "{\"error\":" + JSONObject.quote(e.getMessage()) + "}", null);
        }
    }

    private Result start(JSONObject request) throws JSONException {
        JSONObject config = request.getJSONObject("config");
        session = request;
        frameWidth = config.getInt("frameWidth");
        frameHeight = config.getInt("frameHeight");
        rotation = config.optInt("rotationAngle");
        boolean quarterTurn = Math.abs(rotation) == 90;
        uprightWidth = quarterTurn ? frameHeight : frameWidth;
        uprightHeight = quarterTurn ? frameWidth : frameHeight;
        minBrightness = config.optInt("minBrightness", 50);
        deadline = System.currentTimeMillis() + config.optLong("normalTimeoutMs", 30000);
        numSectors = Math.max(4, Math.min(8, Math.max(frameWidth, frameHeight) / 160));
        stage = 0;
        readiness = 0;
        targetSector = 0;
        covered.clear();
        frames = 0;
        brightnessSum = 0;
        JSONArray ovals = new JSONArray().put(oval(0.30, 0.28)).put(oval(0.40, 0.38));
        return new Result(OK, new JSONObject().put("ovals", ovals).put("numSectors", numSectors)
                .put("numSteps", numSectors).toString(), null);
    }

    private JSONObject oval(double width, double height) throws JSONException {
        return new JSONObject().put("axisX", (int) (uprightWidth * width)).put("axisY", (int) (uprightHeight * height))
                .put("center", new JSONObject().put("x", uprightWidth / 2).put("y", uprightHeight / 2));
    }

    private Result frame(byte[] nv21) throws JSONException {
        if (System.currentTimeMillis() > deadline) {
            return end(2, "timeout");
        }
        boolean landscape = Math.abs(rotation) == 90;
        int width = frameWidth;
        int height = frameHeight;
        lastFrame = nv21;
        frames++;
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += nv21[i] & 0xFF;
        }
        int brightness = (int) (sum / (width * height));
        brightnessSum += brightness;
        int corner = ((nv21[0] & 0xFF) + (nv21[width - 1] & 0xFF) + (nv21[(height - 1) * width] & 0xFF)
                + (nv21[width * height - 1] & 0xFF)) / 4;
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                if (Math.abs((nv21[y * width + x] & 0xFF) - corner) > 40) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        JSONObject state = new JSONObject().put("status", 1).put("processingStage", stage);
        if (brightness < minBrightness) {
            return progress(state.put("message", 8));
        }
        if (right - left < 8 || bottom - top < 8) {
            return progress(state.put("message", 1));
        }
        // The face's box in the upright frame that the ovals are given in.
        double faceX = landscape ? (rotation == 90 ? height - (top + bottom) / 2.0 : (top + bottom) / 2.0) : (left + right) / 2.0;
        double faceY = landscape ? (rotation == 90 ? (left + right) / 2.0 : width - (left + right) / 2.0) : (top + bottom) / 2.0;
        double faceWidth = landscape ? bottom - top : right - left;
        double faceHeight = landscape ? right - left : bottom - top;
        double ovalWidth = uprightWidth * 0.6;
        double dx = faceX - uprightWidth / 2.0;
        double dy = faceY - uprightHeight / 2.0;
        state.put("facePosition", new JSONObject().put("x", faceX - faceWidth / 2).put("y", faceY - faceHeight / 2)
                .put("width", faceWidth).put("height", faceHeight));
        state.put("debugOutput", new JSONObject().put("frameResult", new JSONObject().put("faces", new JSONArray()
                .put(new JSONObject().put("orientation", new JSONObject().put("yaw", dx / ovalWidth * 45)
                        .put("pitch", dy / ovalWidth * 45).put("roll", 0))))));
        if (stage == 0) {
            int message = faceWidth < 0.5 * ovalWidth ? 3 : faceWidth > 1.4 * ovalWidth ? 4
                    : Math.hypot(dx, dy) > 0.25 * ovalWidth ? 1 : 5;
            readiness = message == 5 ? Math.min(1, readiness + 0.34) : 0;
            if (readiness >= 1) {
                stage = 1;
                readiness = 0;
                state.put("processingStage", 1);
            }
            return progress(state.put("message", message));
        }
        // Stage Near: the head turns towards the target sector; each one reached is covered.
        // Sectors are numbered as the screen draws them over the upright picture: counterclockwise,
        // sector k starting 22.5 degrees (SectorOvalView's startOffset) below the right, one
        // 360 / numSectors step per sector.
        int currentSector = -1;
        if (Math.hypot(dx, dy) > 0.15 * ovalWidth) {
            double angle = Math.toDegrees(Math.atan2(-dy, dx)) + 22.5 + 360;
            currentSector = (int) (angle / (360 / numSectors)) % numSectors;
        }
        state.put("currSector", currentSector);
        if (currentSector == targetSector) {
            covered.add(targetSector);
            for (int s = 0; s < numSectors && covered.contains(targetSector); s++) {
                targetSector = (targetSector + 1) % numSectors;
            }
        }
        readiness = covered.size() / (double) numSectors;
        if (covered.size() == numSectors) {
            return end(0, null);
        }
        return progress(state.put("message", 7));
    }

    private Result progress(JSONObject state) throws JSONException {
        return new Result(OK, state.put("readiness", readiness).put("targetSector", targetSector).toString(), null);
    }

    /** Ends the session: status 0 final or 2 timed out, with the payload the service judges. */
    private Result end(int status, String reason) throws JSONException {
        String transactionId = session.optString("transactionId");
        JSONObject state = new JSONObject().put("status", status).put("processingStage", stage)
                .put("readiness", readiness).put("targetSector", targetSector).put("publicKey", "pk-" + transactionId);
        if (status == 0 && reason == null && lastFrame != null) {
            state.put("images", new JSONArray().put(jpeg(lastFrame)));
        }
        JSONObject payload = new JSONObject().put("transactionId", transactionId).put("numSectors", numSectors)
                .put("sectors", new JSONArray(covered)).put("frames", frames)
                .put("brightness", frames == 0 ? 0 : brightnessSum / frames);
        if (reason != null) {
            payload.put("ended", reason);
        }
        return new Result(OK, state.toString(), payload.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The frame's luma turned upright by the session's rotation, as a grey JPEG, Base64 without padding. */
    private String jpeg(byte[] nv21) {
        byte[] luma = new byte[uprightWidth * uprightHeight];
        for (int y = 0; y < uprightHeight; y++) {
            for (int x = 0; x < uprightWidth; x++) {
                int sensorX = rotation == 90 ? y : rotation == -90 ? frameWidth - 1 - y : x;
                int sensorY = rotation == 90 ? frameHeight - 1 - x : rotation == -90 ? x : y;
                luma[y * uprightWidth + x] = nv21[sensorY * frameWidth + sensorX];
            }
        }
        BufferedImage image = new BufferedImage(uprightWidth, uprightHeight, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, uprightWidth, uprightHeight, luma);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().withoutPadding().encodeToString(out.toByteArray());
    }
}
