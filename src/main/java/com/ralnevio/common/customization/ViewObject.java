package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of the customization's "objects" array: an image, a label or a button.
 */
@Getter
@Setter
class ViewObject {
    /**
     * Whichever kind an entry does not hold stays null here.
     */
    private Image image;
    private Label label;
    private Button button;
}
