package app.ui;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

/**
 * Live data holders are created lazily on the first get or set.
 */
public class ScreenViewModel {
    protected MutableLiveData jsonData;
    protected MutableLiveData themeData;

    public MutableLiveData<ThemeResources> getThemeLiveData() {
        if (themeData == null) {
            // Created with the default at once, so a theme posted later is not replaced by it.
            themeData = new MutableLiveData(new ThemeResources.ThemeResourcesBuilder().build());
        }
        if (themeData.getValue() == null) {
            // A null theme that was set is replaced by the default. postValue is asynchronous, so
            // getValue can stay null right after this call.
            themeData.postValue(new ThemeResources.ThemeResourcesBuilder().build());
        }
        return themeData;
    }

    public MutableLiveData<JSONObject> getJsonLiveData() {
        // Returns null until setJson has been called once.
        return jsonData;
    }

    public void setTheme(ThemeResources t) {
        if (themeData == null) {
            themeData = new MutableLiveData(t);
        }
        themeData.postValue(t);
    }

    public void setJson(JSONObject js) {
        if (jsonData == null) {
            jsonData = new MutableLiveData();
        }
        jsonData.postValue(js);
    }
}
