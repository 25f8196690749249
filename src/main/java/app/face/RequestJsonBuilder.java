/*
 * toRequestJson builds the request object from a processParam section, the base64 JPEG image and
 * an optional tag. buildProcessParam fills processParam through putAttributes, putQuality and
 * OutputParamsJson; the first two write a nested object with a "config" array only when their list
 * is non-empty. JSON errors inside the helpers are printed and leave partial output. A failure in
 * toRequestJson itself becomes a ProcessingException.
 */
package app.face;

import android.graphics.Color;
import android.util.Size;

import app.capture.status.FaceAttribute;
import app.capture.status.FaceProcessingError;

import app.face.errors.ProcessingException;

import app.face.params.CropParams;
import app.face.params.ProcessParam;

import camera.util.Logger;

import photo.quality.ImageAttribute;
import photo.quality.ImageRequest;
import photo.quality.IntegerImageAttribute;
import photo.quality.Range;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a ImageRequest into the JSON request string sent for processing.
 */
abstract class RequestJsonBuilder {

    /**
     * A null request and any exception while building, including image encoding, end in the same
     * REQUEST_FAILED ProcessingException; the cause is only logged.
     */
    static String toRequestJson(ImageRequest sdkRequest) throws ProcessingException {
        String jsonRequest = null;
        if (sdkRequest != null) {
            try {
                JSONObject json = new JSONObject();

                json.put("processParam", buildProcessParam(sdkRequest));
                // This log line runs before the image is added, so it prints only processParam and
                // not the base64 image.
                Logger.debug("detectFacesRequest = " + json);

                json.put("image", sdkRequest.toBase64Jpeg());
                String tag = sdkRequest.getLabel();
                if (tag != null)
                    json.put("tag", tag);

                jsonRequest = json.toString();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (jsonRequest == null) {
            throw new ProcessingException(FaceProcessingError.REQUEST_FAILED, "Input request error");
        }

        return jsonRequest;
    }

    /**
     * Returns whatever was filled before a JSONException; a null typeName, processParam or
     * onlyCentralFace leaves its key out.
     */
    static JSONObject buildProcessParam(ImageRequest sdkRequest) {
        JSONObject requestProcessParam = new JSONObject();
        try {
            if (sdkRequest.getTypeName() != null) {
                requestProcessParam.put("scenario", sdkRequest.getTypeName());
            }

            ProcessParam processParam = sdkRequest.getProcessParam();
            if (processParam != null) {
                if (processParam.getOnlyCentralFace() != null) {
                    requestProcessParam.put("onlyCentralFace", processParam.getOnlyCentralFace());
                }
                putAttributes(requestProcessParam, processParam.getAttributes());
                putQuality(requestProcessParam, processParam.getQuality());
                OutputParamsJson.putOutputImageParams(requestProcessParam, processParam.getOutputImageParams());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestProcessParam;
    }

    /**
     * For attributes A and B this writes "attributes": {"config": [{"name": A's value}, {"name":
     * B's value}]}. A null or empty list writes no key.
     */
    static void putAttributes(JSONObject requestProcessParam, List<FaceAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return;
        }

        JSONObject requestAttributes = new JSONObject();
        try {
            JSONArray requestConfig = new JSONArray();
            for (FaceAttribute item : attributes) {
                JSONObject configItem = new JSONObject();
                configItem.put("name", item.getValue());
                requestConfig.put(configItem);
            }

            requestAttributes.put("config", requestConfig);
            requestProcessParam.put("attributes", requestAttributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void putQuality(JSONObject requestProcessParam, List<ImageAttribute> qualities) {
        if (qualities == null || qualities.isEmpty()) {
            return;
        }

        JSONObject requestQuality = new JSONObject();
        try {
            JSONArray configList = new JSONArray();
            // A null entry adds no config item, and the instanceof check below is also false for
            // it.
            for (ImageAttribute qualityParam : qualities) {
                if (qualityParam != null) {
                    try {
                        JSONObject configItem = new JSONObject();
                        // A JSONException on one item drops only that item, and the loop moves on
                        // to the next.
                        configItem.put("name", qualityParam.getAttribute().getValue());

                        // min/max range
                        Range minMaxRange = qualityParam.getCustomRange() != null
                                ? qualityParam.getCustomRange() : qualityParam.getDefaultRange();
                        // A custom range replaces the default one. It is written as [min, max]
                        // only when both ends are set, so min 0.5 and max 1.0 give [0.5, 1.0].
                        if (minMaxRange != null && minMaxRange.getMin() != null && minMaxRange.getMax() != null) {
                            try {
                                JSONArray minMaxArray = new JSONArray();
                                minMaxArray.put(minMaxRange.getMin());
                                minMaxArray.put(minMaxRange.getMax());
                                configItem.put("range", minMaxArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        configList.put(configItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each IntegerImageAttribute overwrites backgroundMatchColor on the shared quality
                // object, so when there are several, the last one wins.
                if (qualityParam instanceof IntegerImageAttribute) {
                    putColor(requestQuality, "backgroundMatchColor", ((IntegerImageAttribute) qualityParam).getValue());
                }
            }

            // Written even if every entry was null, which gives an empty config array.
            requestQuality.put("config", configList);
            requestProcessParam.put("quality", requestQuality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a "crop" object only when cropParams and its type are present; padColor, size and
     * returnOriginalRect are optional.
     */
    static void putCrop(JSONObject requestProcessParam, CropParams cropParams) {
        if (cropParams == null || cropParams.getType() == null) {
            return;
        }

        try {
            JSONObject requestCrop = new JSONObject();
            putColor(requestCrop, "padColor", cropParams.getPadColor());

            // size (height, width)
            Size cropSize = cropParams.getSize();
            // A size 640 wide and 480 high is sent as [480, 640].
            if (cropSize != null) {
                try {
                    JSONArray size = new JSONArray();
                    // Width in Size - width of the image (axis x)
                    // Height in Size - height of the image (axis y)
                    size.put(cropSize.getHeight());
                    size.put(cropSize.getWidth());
                    requestCrop.put("size", size);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            requestCrop.put("type", cropParams.getType().getCode());

            if (cropParams.getReturnOriginalRect() != null) {
                requestCrop.put("returnOriginalRect", cropParams.getReturnOriginalRect());
            }

            requestProcessParam.put("crop", requestCrop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the red, green and blue channels and drops alpha, so 0xFF336699 becomes [51, 102,
     * 153]; a null color writes nothing.
     */
    static void putColor(JSONObject obj, String key, Integer color) {
        if (color == null) return;

        try {
            JSONArray matchColor = new JSONArray();
            matchColor.put(Color.red(color));
            matchColor.put(Color.green(color));
            matchColor.put(Color.blue(color));
            obj.put(key, matchColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
