/*
 * Rebuilds SizedScreenOptions by reading the base fields in BaseScreenOptions write order, then
 * width and height, each fed to the matching builder setter.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SizedScreenOptionsCreator implements Parcelable.Creator {
    SizedScreenOptionsCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Sizes of -1 pass through the setters unchanged and become null in the constructor.
        return new SizedScreenOptions.SizedScreenOptionsBuilder().setPageId(parcel.readInt()).setSkippable(Boolean.parseBoolean(parcel.readString())).setVisible(Boolean.parseBoolean(parcel.readString())).setAnimated(Boolean.parseBoolean(parcel.readString())).setKeepScreenOn(Boolean.parseBoolean(parcel.readString())).setPageClass((Class) parcel.readSerializable()).setMaxWidth(parcel.readFloat()).setMaxHeight(parcel.readFloat()).build();
    }

    @Override
    public Object[] newArray(int size) {
        return new SizedScreenOptions[size];
    }
}
