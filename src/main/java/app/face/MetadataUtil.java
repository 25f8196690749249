package app.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Size;

import camera.util.Logger;

import com.ralnevio.facesdk.FaceSdkFacade;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers device, app and camera facts into JSON for API requests. buildInfo reads the static
 * fields (location, camera list, IDs and app version) at call time, so they must be set before it
 * runs. An unset field is put as null, which leaves its key out. addCameraInfo builds the
 * per-camera entries that go into cameraInfo. getUserId keeps one random ID per install in the
 * default shared preferences.
 */
public abstract class MetadataUtil {
    public static Location location;
    public static JSONArray cameraInfo;
    public static String cameraId;
    public static String userId;
    public static String hostAppId;
    public static String hostAppVersion;

    /**
     * Fills the given object in place, or a new one when info is null, and returns it. A
     * JSONException stops the filling at the key that failed, but what was written up to that
     * point is still returned.
     */
    public static JSONObject buildInfo(int mBrightnessLevel, int mBatteryLevel, JSONObject info) {
        if (info == null) {
            info = new JSONObject();
        }
        try {
            info.put("platform", "Android");
            info.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            info.put("sdkVersion", FaceSdkFacade.getInstance().getVersion());
            info.put("hostAppVersion", hostAppVersion);
            info.put("hostAppId", hostAppId);
            info.put("deviceModel", Build.MODEL);
            info.put("displayBrightness", mBrightnessLevel);
            info.put("batteryLevel", mBatteryLevel);
            JSONObject cameraIdObject = new JSONObject();
            // If this inner put fails, currentCameraInfo is put as null, which removes that key.
            try {
                cameraIdObject.put("cameraID", cameraId);
            } catch (JSONException e) {
                e.printStackTrace();
                cameraIdObject = null;
            }
            info.put("currentCameraInfo", cameraIdObject);
            info.put("cameraState", cameraInfo);
            info.put("userID", userId);
            // Adds location only when it is set, as an object holding lon and lat.
            if (location != null) {
                JSONObject gpsObject = new JSONObject();
                gpsObject.put("lon", location.getLongitude());
                gpsObject.put("lat", location.getLatitude());
                info.put("location", gpsObject);
            }
        } catch (JSONException e) {
            Logger.logErrorException(e);
        }
        return info;
    }

    /**
     * Appends one JSON object per camera to jArray. Resolutions are written as strings such as
     * 1920x1080, and a null array gives an empty list. If a JSONException occurs, the camera is
     * not appended.
     */
    public static void addCameraInfo(JSONArray jArray, String cameraId2, String facing, int orientation, int hardwareLevelOrdinal, Size[] resolutions, float focalLength, float horizontalViewAngle, float verticalViewAngle, int minISO, int maxISO) {
        JSONObject cameraJson = new JSONObject();
        try {
            cameraJson.put("cameraID", cameraId2);
            cameraJson.put("facing", facing);
            cameraJson.put("orientation", orientation);
            cameraJson.put("hardwareLevel", hardwareLevelOrdinal);
            cameraJson.put("focalLength", focalLength);
            cameraJson.put("horizontalViewAngle", horizontalViewAngle);
            cameraJson.put("verticalViewAngle", verticalViewAngle);
            cameraJson.put("maxISO", maxISO);
            cameraJson.put("minISO", minISO);
            JSONArray resolutionsArray = new JSONArray();
            if (resolutions != null) {
                for (Size resolution : resolutions) {
                    resolutionsArray.put(resolution.getWidth() + "x" + resolution.getHeight());
                }
            }
            cameraJson.put("resolution", resolutionsArray);
            jArray.put(cameraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService("batterymanager");
        return manager.getIntProperty(4);
    }

    /**
     * The first call creates and saves a random UUID, and later calls return the stored value.
     * apply writes in the background, so the value is returned before it reaches disk.
     */
    public static String getUserId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = preferences.getString("RGLUserID", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("RGLUserID", userId).apply();
        }
        return userId;
    }
}
