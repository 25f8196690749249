package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * A button's icon and where it sits beside the title.
 */
@Getter
@Setter
class ButtonImage {
    /**
     * A single padding value, unlike the four sides of Padding.
     */
    private int padding;
    private String data;
    private String name;
    private String placement;
}
