/*
 * Holds crop settings: an aspect ratio plus an optional crop size, maximum length and strict flag,
 * each left null when the chosen constructor omits it. A supplied size passes through adjustSize,
 * which keeps it when it already matches the ratio exactly and otherwise rebuilds it from its
 * longer side.
 */
package photo.quality;

import android.util.Size;

import app.capture.status.CropAspectRatio;

public class CropConfig {
    private final CropAspectRatio cropAspectRatio;
    private Integer maxLength;
    private Size cropSize;

    /**
     * Boxed, so an unset flag stays null, distinct from an explicit false passed to the
     * four-argument constructor.
     */
    private Boolean strict;

    public CropConfig(CropAspectRatio cropAspectRatio) {
        this.cropAspectRatio = cropAspectRatio;
    }
    public CropConfig(CropAspectRatio cropAspectRatio, Size cropSize) {
        this.cropAspectRatio = cropAspectRatio;
        this.cropSize = adjustSize(cropAspectRatio, cropSize);
    }

    public CropConfig(CropAspectRatio cropAspectRatio, Size cropSize, Integer maxLength) {
        this.cropAspectRatio = cropAspectRatio;
        this.cropSize = adjustSize(cropAspectRatio, cropSize);
        this.maxLength = maxLength;
    }

    public CropConfig(CropAspectRatio cropAspectRatio, Size cropSize, Integer maxLength, boolean strict) {
        this.cropAspectRatio = cropAspectRatio;
        this.cropSize = adjustSize(cropAspectRatio, cropSize);
        this.maxLength = maxLength;
        this.strict = strict;
    }

    /**
     * Returns the size unchanged when it is compliant or null. Otherwise it builds a new size
     * whose height is the larger dimension (at least 80) and whose width follows the ratio with
     * integer division; for example, 3:4 with 1000x600 gives height 1000 and width 1000*3/4 = 750.
     */
    private static Size adjustSize(CropAspectRatio cropAspectRatio, Size userCropSize) {
        if (isSizeCompliant(cropAspectRatio, userCropSize)) {
            return userCropSize;
        }

        // isSizeCompliant already returns false for null, so a null size ends here rather than
        // reaching getWidth.
        if (userCropSize == null) {
            return null;
        }
        final int minHeight = 80;
        var height = Math.max(Math.max(userCropSize.getWidth(), userCropSize.getHeight()), minHeight);
        var width = 0;
        switch (cropAspectRatio) {
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1: {
                width = height;
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3: {
                // Multiplying before dividing keeps precision; height 100 gives 200/3 = 66, with
                // the remainder dropped.
                width = height * 2 / 3;
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4: {
                width = height * 3 / 4;
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5: {
                width = height * 4 / 5;
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9: {
                width = height * 7 / 9;
                break;
            }
            default:
                 // Ratios other than the five listed keep the caller's size as given.
                 return userCropSize;
        }
        return new Size(width, height);
    }

    private static boolean isSizeCompliant(CropAspectRatio cropAspectRatio, Size size) {
        if (size == null) {
            return false;
        }
        int w = size.getWidth();
        int h = size.getHeight();
        switch(cropAspectRatio) {
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1: {
                if (w != h) {
                    return false;
                }
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3: {
                // Float division is compared exactly, so 200x300 passes for 2:3, while 201x300 is
                // treated as noncompliant and rebuilt by adjustSize.
                if (((float) w) / h != 2.0f / 3.0f) {
                    return false;
                }
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4: {
                if (((float) w) / h != 3.0f / 4.0f) {
                    return false;
                }
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5: {
                if (((float) w) / h != 4.0f / 5.0f) {
                    return false;
                }
                break;
            }
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9: {
                if (((float) w) / h != 7.0f / 9.0f) {
                    return false;
                }
                break;
            }

            default:
                // Unlisted ratios count as noncompliant, and adjustSize then returns their size
                // unchanged through its own default case.
                return false;
        }
        return true;
    }

    public Integer getMaxLength() {
        return this.maxLength;
    }

    public Size getCropSize() {
        return this.cropSize;
    }

    public CropAspectRatio getCropAspectRatio() {return cropAspectRatio;}

    public Boolean getStrict() {
        return this.strict;
    }
}
