/*
 * Option type with no fields of its own: its builder only constructs an empty instance, and its
 * CREATOR rebuilds one without reading the parcel.
 */
package app.ui;

import android.os.Parcelable;

public final class PlainScreenOptions extends ScreenOptions {
    public static final Parcelable.Creator<PlainScreenOptions> CREATOR = new PlainScreenOptionsCreator();

    public static class PlainScreenOptionsBuilder {
        public PlainScreenOptions build() {
            return new PlainScreenOptions(this);
        }
    }

    public PlainScreenOptions(PlainScreenOptionsBuilder builder) {
    }
}
