package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * An image view: its picture comes as Base64 data or as a drawable resource name.
 */
@Getter
@Setter
class Image {
    private int backLayer;
    private String background;
    private int borderRadius;
    private Padding padding;
    private Double alpha;
    private Size size;
    private Margin margin;
    private String contentMode;
    private Position position;
    private String data;
    private String name;

    /**
     * A missing alpha reads as 0f, not 1f. Lombok generates no getAlpha because this one exists.
     */
    public float getAlpha() {
        return alpha == null ? 0f : alpha.floatValue();
    }
}
