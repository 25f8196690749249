/*
 * Screen options with an optional maximum width and height on top of the base page fields.
 * SizedScreenOptionsBuilder holds the defaults (visible, animated and keep-screen-on true,
 * skippable false, page id -1, sizes -1), and the constructor turns any non-positive size into
 * null. writeToParcel appends width, then height, after the base fields and writes -1 for a
 * missing size. SizedScreenOptionsCreator reads them back through the same builder setters.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import liveness.ui.BaseCameraFragment;

public final class SizedScreenOptions extends BaseScreenOptions {
    public static final Parcelable.Creator<SizedScreenOptions> CREATOR = new SizedScreenOptionsCreator();
    /**
     * Boxed Float so that null can mean no limit; unboxing a null here throws, so callers check
     * for null first.
     */
    private final Float maxHeight;
    private final Float maxWidth;

    public static class SizedScreenOptionsBuilder {
        private boolean animated = true;
        private boolean keepScreenOn = true;
        /**
         * -1 means no limit; once the constructor runs, any value at or below 0 has the same
         * effect.
         */
        private float maxHeight = -1.0f;
        private float maxWidth = -1.0f;
        private Class pageClass;
        private int pageId = -1;
        private boolean skippable;
        private boolean visible = true;

        public SizedScreenOptions build() {
            return new SizedScreenOptions(this);
        }

        public SizedScreenOptionsBuilder setPageClass(Class<? extends BaseCameraFragment> cls) {
            this.pageClass = cls;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder returnSelf() {
            return this;
        }

        public SizedScreenOptionsBuilder setPageId(int pageId) {
            this.pageId = pageId;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setSkippable(boolean skippable) {
            this.skippable = skippable;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return returnSelf();
        }

        public SizedScreenOptionsBuilder setVisible(boolean visible) {
            this.visible = visible;
            return returnSelf();
        }
    }

    protected SizedScreenOptions(SizedScreenOptionsBuilder sizedScreenOptionsBuilder) {
        super(sizedScreenOptionsBuilder.pageId, sizedScreenOptionsBuilder.skippable, sizedScreenOptionsBuilder.pageClass, sizedScreenOptionsBuilder.visible, sizedScreenOptionsBuilder.animated, sizedScreenOptionsBuilder.keepScreenOn);
        // Non-positive sizes mean "not set".
        this.maxWidth = sizedScreenOptionsBuilder.maxWidth > 0.0f ? sizedScreenOptionsBuilder.maxWidth : null;
        this.maxHeight = sizedScreenOptionsBuilder.maxHeight > 0.0f ? sizedScreenOptionsBuilder.maxHeight : null;
    }

    public Float getMaxHeight() {
        return this.maxHeight;
    }

    public Float getMaxWidth() {
        return this.maxWidth;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A null size is written as -1, which the creator passes to the setter and the constructor
        // maps back to null. So a missing size survives a round trip: 0 becomes null, is written
        // as -1, read as -1 and becomes null again.
        parcel.writeFloat(maxWidth != null ? maxWidth : -1.0f);
        parcel.writeFloat(maxHeight != null ? maxHeight : -1.0f);
    }
}
