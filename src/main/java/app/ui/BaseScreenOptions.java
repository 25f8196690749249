/*
 * Shared base for option types that carry a page id, a fragment class and four display flags, and
 * writes them to a Parcel after whatever ScreenOptions writes. The ProcessingOptions and
 * SizedScreenOptions creators read these fields back in exactly this order before their own
 * fields.
 */
package app.ui;

import android.os.Parcel;

import liveness.ui.BaseCameraFragment;

public abstract class BaseScreenOptions extends ScreenOptions {
    private final boolean visible;
    private final boolean skippable;
    private final boolean animated;
    private final boolean keepScreenOn;
    private final Class pageClass;
    private final int pageId;

    protected BaseScreenOptions(int pageId, boolean skippable, Class<? extends BaseCameraFragment> pageClass, boolean visible, boolean animated, boolean keepScreenOn) {
        this.pageId = pageId;
        this.skippable = skippable;
        this.visible = visible;
        this.animated = animated;
        this.pageClass = pageClass;
        this.keepScreenOn = keepScreenOn;
    }

    public int getPageId() {
        return this.pageId;
    }

    public Class<? extends BaseCameraFragment> getPageClass() {
        return this.pageClass;
    }

    public boolean isKeepScreenOn() {
        return this.keepScreenOn;
    }

    public boolean isSkippable() {
        return this.skippable;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Flags go out as the strings "true" or "false" from String.valueOf and come back through
        // Boolean.parseBoolean; changing this order or encoding breaks both creators that read
        // these fields.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(getPageId());
        parcel.writeString(String.valueOf(isSkippable()));
        parcel.writeString(String.valueOf(isVisible()));
        parcel.writeString(String.valueOf(isAnimated()));
        parcel.writeString(String.valueOf(this.keepScreenOn));
        // The page class goes last, as a Serializable, since Class implements Serializable.
        parcel.writeSerializable(getPageClass());
    }
}
