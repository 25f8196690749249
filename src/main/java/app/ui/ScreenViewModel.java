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
            themeData = new MutableLiveData();
        }
        if (themeData.getValue() == null) {
            // postValue is asynchronous, so getValue can stay null right after this call.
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
            themeData = new MutableLiveData();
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
