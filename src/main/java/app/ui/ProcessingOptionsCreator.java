/*
 * Rebuilds ProcessingOptions from a parcel in the order that BaseScreenOptions and then
 * ProcessingOptions write it.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ProcessingOptionsCreator implements Parcelable.Creator {
    ProcessingOptionsCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Page id, skippable and visible are fixed for processing options, so they are skipped.
        parcel.readInt();
        Boolean.parseBoolean(parcel.readString());
        Boolean.parseBoolean(parcel.readString());
        // Java evaluates the arguments left to right, so the reads follow write order: animated,
        // keep-screen-on, page class, step, show-steps, action class, show-header, title, then the
        // step count, after which readSteps reads the ordinal array.
        return ProcessingOptions.ProcessingOptionsBuilder.readSteps(new ProcessingOptions.ProcessingOptionsBuilder().setAnimated(Boolean.parseBoolean(parcel.readString())).setKeepScreenOn(Boolean.parseBoolean(parcel.readString())).setPageClass((Class) parcel.readSerializable()).setStep(parcel.readInt()).setShowSteps(Boolean.parseBoolean(parcel.readString())).setActionClass((Class) parcel.readSerializable()).setShowHeader(Boolean.parseBoolean(parcel.readString())).setTitle(parcel.readString()), parcel.readInt(), parcel).build();
    }

    @Override
    public Object[] newArray(int size) {
        return new ProcessingOptions[size];
    }
}
