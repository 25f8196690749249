/*
 * Static factory: each create call builds a new LivenessEngine from the given Context.
 */
package app.face;

import android.content.Context;

public abstract class FaceSdkFactory {
    public static LivenessEngine create(Context context) {
        return new LivenessEngine(context);
    }
}
