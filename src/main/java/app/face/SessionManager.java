/*
 * Drives the native core through a fixed lifecycle, using one static NativeCoreHolder shared by
 * every caller in the process. initCore creates the holder and loads resource data, and
 * startSession sends a JSON session configuration. processFrame feeds camera frames, abortSession
 * ends a session, and deinitCore releases the core and clears the handle so initCore can run
 * again. Each call maps to a core operation number: init 1, start 2, frame and abort 3, deinit 4.
 * processFrame, abortSession and deinitCore return null when no core is loaded.
 */
package app.face;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import camera.util.Logger;

abstract class SessionManager {

    /**
     * Null until initCore succeeds, and null again after deinitCore.
     */
    private static NativeCoreHolder coreHandle = null;

    /**
     * Brightness and battery level are passed on as metadata.
     */
    static DetectorResponse startSession(FaceSdkResponse sdkResponse, int frameWidth, int frameHeight, int rotationAngle, int brightness, int batteryLevel,
                                         float fov, float focalLength, Float normalTimeout,
                                         Integer minBrightness, Float minHoldStillFraction, Integer messageQueueSize, Float holdStillNormalTimeout) {
        // Needs a prior successful initCore, since coreHandle is used here without a null check.
        // If rawJson fails to parse, the exception skips all config and metadata, and "{}" is
        // sent.
        JSONObject json = new JSONObject();
        try {
            if (sdkResponse != null) {
                json = new JSONObject(sdkResponse.rawJson);
            }
            JSONObject config = json.optJSONObject("config");
            boolean configIsNew = false;
            if (config == null) {
                config = new JSONObject();
                json.put("config", config);
                configIsNew = true;
            }
            // scenario is 1 when the config object was created here, and 0 when sdkResponse
            // already carried one.
            config.put("scenario", configIsNew ? 1 : 0);
            config.put("frameWidth", frameWidth);
            config.put("frameHeight", frameHeight);
            config.put("fov", (double) fov);
            config.put("focalLength", (double) focalLength);
            config.put("numChannels", 3);
            config.put("rotationAngle", rotationAngle);
            config.put("debugOutput", true);
            if (minBrightness != null)
                config.put("minBrightness", minBrightness);

            if (minHoldStillFraction != null)
                config.put("minHoldStillFraction", minHoldStillFraction);

            if (messageQueueSize != null)
                config.put("messageQueueSize", messageQueueSize);

            if (holdStillNormalTimeout != null)
                config.put("holdStillNormalTimeoutMs", (int)(holdStillNormalTimeout * 1000f));

            if (normalTimeout != null) {
                // Converted the same way as holdStillNormalTimeout.
                config.put("normalTimeoutMs", (int)(normalTimeout * 1000f));
            }

            JSONObject metadataJson = json.optJSONObject("metadata");
            // Existing metadata from sdkResponse is reused rather than replaced.
            if (metadataJson == null) {
                metadataJson = new JSONObject();
                json.put("metadata", metadataJson);
            }
            MetadataUtil.buildInfo(brightness, batteryLevel, metadataJson);

        } catch (JSONException e) {
            // A JSONException is only logged, and whatever was built before it is still sent.
            Logger.error(e);
        }
        String params = json.toString();
        Logger.debug("Start new session with: " + params);

        DetectorResponse result = coreHandle.process(2, null, params);
        Logger.debug("Start new session result: " + result);
        return result;
    }

    static DetectorResponse abortSession() {
        Logger.debug("abort session");
        if (coreHandle == null) {
            return null;
        }
        // Abort goes through the same operation 3 as frames, with no frame data and a flag in the
        // params.
        String params = "{\"abortSession\": true}";
        Logger.debug(String.format("params: %s", params));
        long t1 = System.currentTimeMillis();
        DetectorResponse response = coreHandle.process(3, null, params);
        long t2 = System.currentTimeMillis();
        Logger.debug(String.format("Core process time %s ms", t2 - t1));
        // Long responses are cut to their first 3000 characters in the log only; the returned
        // response is untouched.
        Logger.debug(
                String.format("Result abort session: %s",
                        response.toString().length() > 3000
                                ? response.toString().substring(0, 3000)
                                : response)
        );
        return response;
    }

    static DetectorResponse initCore(byte[] resourceDat) {
        // A second init while a core is loaded, or missing resource data, returns null without
        // touching the core.
        if (coreHandle != null || resourceDat == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("resourceDatSize", resourceDat.length);
        } catch (JSONException e) {
            Logger.error(e);
        }

        try {
            // A missing core surfaces as a NullPointerException from the constructor, and
            // coreHandle then stays null.
            coreHandle = new NativeCoreHolder();
        } catch (NullPointerException e) {
            return null;
        }
        long t1 = System.currentTimeMillis();
        // The resource bytes go as the data argument, and their length goes in the JSON params.
        DetectorResponse response = coreHandle.process(1, resourceDat, json.toString());
        long took = System.currentTimeMillis() - t1;
        Logger.debug("Init result, " + took + " ms: " + response);
        return response;
    }

    static DetectorResponse processFrame(byte[] frameBuffer, String params) {
        if (coreHandle == null) {
            return null;
        }
        // A null frame is passed through unchanged.
        if (frameBuffer != null) {
            // Lengths are padded with zero bytes up to a multiple of 4: a 10-byte frame has
            // remainder 2, so 2 zeros are added, giving 12 bytes.
            if (frameBuffer.length % 4 != 0) {
                Logger.debug("Frame buffer length is not a multiple of 4");
                int addBytesNum = 4 - frameBuffer.length % 4;
                ByteBuffer frameBufferWithPadding = ByteBuffer.wrap(new byte[frameBuffer.length + addBytesNum]);
                frameBufferWithPadding.put(frameBuffer);
                frameBuffer = frameBufferWithPadding.array();
            }
        }
        Logger.debug(String.format("Frame params: %s", params));
        long t1 = System.currentTimeMillis();
        DetectorResponse response = coreHandle.process(3, frameBuffer, params);
        Logger.debug(
                String.format("Performance: Core process time %s ms",
                        System.currentTimeMillis() - t1)
        );
        Logger.debug(
                String.format("Result: %s",
                        response.toString().length() > 3000
                                ? response.toString().substring(0, 3000)
                                : response)
        );
        return response;
    }

    static DetectorResponse deinitCore() {
        if (coreHandle == null) {
            return null;
        }

        long t1 = System.currentTimeMillis();
        // Deinit sends no data and null params.
        DetectorResponse response = coreHandle.process(4, null, null);
        long t2 = System.currentTimeMillis();

        Logger.debug("Deinit result: " + response);
        Logger.debug("Deinit time, ms: " + (t2 - t1));

        // The handle is cleared whatever the response, so a later initCore can run.
        coreHandle = null;
        return response;
    }
}
