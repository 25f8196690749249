/*
 * Holds one text view's content, font, background and layout from a customization, with Lombok
 * writing the accessors.
 */
package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * A text view.
 */
@Getter
@Setter
class Label {
    private String text;
    private int fontSize;
    private String fontColor;
    private String background;
    private int borderRadius;
    private Padding padding;
    private String alignment;
    private String fontStyle;
    private Double alpha;
    private String fontName;
    private Size size;
    private Margin margin;
    private Position position;
    private int backLayer;

    /**
     * An unset alpha yields 0f, not a null Double.
     */
    public float getAlpha() {
        return alpha == null ? 0f : alpha.floatValue();
    }
}
