/*
 * Options for a processing screen, built through ProcessingOptionsBuilder and passed through a
 * Parcel. The builder collects the page class, action class, step, header and steps flags, a title
 * and a ScreenStep list, and the constructor copies them over. writeToParcel appends the
 * processing fields after the base fields, storing steps as enum ordinals.
 * ProcessingOptionsCreator reads them back in the same order and finishes with readSteps.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.capture.status.ScreenStep;

import liveness.ui.BaseCameraFragment;

import liveness.ui.CaptureUiFragment;

public final class ProcessingOptions extends BaseScreenOptions {
    public static final Parcelable.Creator<ProcessingOptions> CREATOR = new ProcessingOptionsCreator();
    private final Class actionClass;
    private final int step;
    private final boolean showHeader;
    private final boolean showSteps;
    private final String title;
    private final ScreenStep[] steps;

    public static class ProcessingOptionsBuilder {
        private boolean animated = true;
        private Class actionClass;
        private boolean keepScreenOn = true;
        private Class pageClass;
        /**
         * The builder has no setter for pageId, so every built instance keeps -1, also after a
         * parcel round trip.
         */
        private int pageId = -1;
        private boolean showHeader = true;
        private boolean showSteps = true;
        private int step;
        private String title;
        /**
         * Steps start as an empty array, but setSteps may replace it with null, which
         * writeToParcel writes as zero steps.
         */
        private ScreenStep[] steps = new ScreenStep[0];

        // Restores the steps from the ordinals written by writeToParcel.
        static ProcessingOptionsBuilder readSteps(ProcessingOptionsBuilder builder, int count, Parcel parcel) {
            // count is the explicit count written just before the array; readIntArray also reads
            // the length prefix that writeIntArray wrote and expects it to equal count. Each
            // ordinal indexes ScreenStep.values(), so both ends must share the same enum order.
            int[] ordinals = new int[count];
            parcel.readIntArray(ordinals);
            ScreenStep[] readSteps = new ScreenStep[count];
            for (int index = 0; index < count; index++) {
                readSteps[index] = ScreenStep.values()[ordinals[index]];
            }
            builder.steps = readSteps;
            return builder;
        }

        public ProcessingOptions build() {
            return new ProcessingOptions(this);
        }

        public ProcessingOptionsBuilder setActionClass(Class<? extends CaptureUiFragment> cls) {
            this.actionClass = cls;
            return this;
        }

        public ProcessingOptionsBuilder setPageClass(Class<? extends BaseCameraFragment> cls) {
            this.pageClass = cls;
            return this;
        }

        public ProcessingOptionsBuilder setStep(int step) {
            // Only positive steps are stored: setStep(3) sets 3, while setStep(0) or setStep(-2)
            // keep the earlier value, 0 by default.
            if (step > 0) {
                this.step = step;
            }
            return this;
        }

        public ProcessingOptionsBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public ProcessingOptionsBuilder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public ProcessingOptionsBuilder setShowSteps(boolean showSteps) {
            this.showSteps = showSteps;
            return this;
        }

        public ProcessingOptionsBuilder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public ProcessingOptionsBuilder setSteps(ScreenStep... screenSteps) {
            this.steps = screenSteps;
            return this;
        }

        public ProcessingOptionsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(getStep());
        parcel.writeString(String.valueOf(isShowSteps()));
        parcel.writeSerializable(getActionClass());
        parcel.writeString(String.valueOf(isShowHeader()));
        parcel.writeString(getTitle());
        // The count is written separately so the creator can size the array before readIntArray
        // fills it.
        parcel.writeInt(getSteps() != null ? getSteps().length : 0);
        // Each step is written as its ordinal, that is its index in ScreenStep.values().
        int[] stepOrdinals = new int[(this.steps != null ? getSteps().length : 0)];
        for (int index = 0; index < stepOrdinals.length; index++) {
            stepOrdinals[index] = this.steps[index].ordinal();
        }
        parcel.writeIntArray(stepOrdinals);
    }

    protected ProcessingOptions(ProcessingOptionsBuilder processingOptionsBuilder) {
        // Skippable and visible are always passed as false, whatever the builder holds, so these
        // options never carry those flags.
        super(processingOptionsBuilder.pageId, false, processingOptionsBuilder.pageClass, false, processingOptionsBuilder.animated, processingOptionsBuilder.keepScreenOn);
        this.step = processingOptionsBuilder.step;
        this.showSteps = processingOptionsBuilder.showSteps;
        this.actionClass = processingOptionsBuilder.actionClass;
        this.showHeader = processingOptionsBuilder.showHeader;
        this.title = processingOptionsBuilder.title;
        this.steps = processingOptionsBuilder.steps;
    }

    public int getStep() {
        return this.step;
    }

    public Class<? extends CaptureUiFragment> getActionClass() {
        return this.actionClass;
    }

    public ScreenStep[] getSteps() {
        return this.steps;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isShowSteps() {
        return this.showSteps;
    }

    public boolean isShowHeader() {
        return this.showHeader;
    }
}
