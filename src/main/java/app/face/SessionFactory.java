/*
 * Builds a SessionApi for baseUrl and passes the context reference to setInterceptor. It stores
 * the callback reference's current referent, possibly null, as startCallback.
 */
package app.face;

import java.lang.ref.WeakReference;

public abstract class SessionFactory {
    public  static SessionApi createSession(final String baseUrl, WeakReference contextWeakReference, WeakReference callbackWeakReference) {
        SessionApi sessionService = new  SessionApi(baseUrl);
        sessionService.setInterceptor(contextWeakReference);
        if (callbackWeakReference != null) sessionService.startCallback = (ResponseCallback) callbackWeakReference.get();
        return sessionService;
    }



}
