package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the screen options. It holds no state of its own, so it writes nothing and
 * the subclasses' creators read their own fields from the start of the parcel.
 */
public abstract class ScreenOptions implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses that call super here add nothing, so their parcel starts with their own fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
