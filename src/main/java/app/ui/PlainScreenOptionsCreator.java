/*
 * Restores PlainScreenOptions by building a fresh instance without reading the parcel, and makes
 * typed arrays for the Parcelable machinery.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class PlainScreenOptionsCreator implements Parcelable.Creator {
    PlainScreenOptionsCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new PlainScreenOptions.PlainScreenOptionsBuilder().build();
    }

    @Override
    public Object[] newArray(int size) {
        return new PlainScreenOptions[size];
    }
}
