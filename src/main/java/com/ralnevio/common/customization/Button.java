/*
 * Holds one button's text, look and layout from a customization, with Lombok writing the
 * accessors. Enabled starts true, and the int fields are 0 when unset.
 */
package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * A button, found again across customizations by its tag.
 */
@Getter
@Setter
class Button {
    private int tag;
    private String title;
    private boolean enabled = true;
    private int fontSize;
    private String fontColor;
    private ButtonImage image;
    private String background;
    private int borderRadius;
    private Padding padding;
    private String alignment;
    private String fontStyle;
    private Double alpha;
    private Size size;
    private Margin margin;
    private Position position;
    private int backLayer;
    private String style;

    /**
     * Gives the flag a get-prefixed accessor.
     */
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * An unset alpha yields 0f, not a null Double.
     */
    public float getAlpha() {
        return alpha == null ? 0f : alpha.floatValue();
    }
}
