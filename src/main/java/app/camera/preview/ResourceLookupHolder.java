/*
 * Holds a weak listener reference and resolves string resources, letting a listener replace a
 * resource's text by its entry name.
 */
package app.camera.preview;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class ResourceLookupHolder {

    protected WeakReference<ResponseListener> listenerRef;

    public String resolveString(Context context, ResponseListener responseListener, int resId){
        String stringValue = context.getString(resId);
        // Falls back to the context string when there is no listener or when it returns null for
        // the entry name.
        if (responseListener != null) {
            String resourceName = context.getResources().getResourceEntryName(resId);
            String responseValue = responseListener.getString(resourceName);
            if(responseValue!=null) {
                return responseValue;
            }
        }
        return stringValue;
    }

    public WeakReference<ResponseListener> getListenerRef() {
        return listenerRef;
    }

    public void setListenerRef(ResponseListener listenerRef) {
        // A null argument is ignored, so an earlier listener is not cleared.
        if(listenerRef==null) return;
        this.listenerRef = new WeakReference<>(listenerRef);
    }
}
