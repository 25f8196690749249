package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * A view's size in dp; 0 or less wraps the content.
 */
@Getter
@Setter
class Size {
    /**
     * Example: width 0 with height 48 wraps the width and fixes the height at 48 dp.
     */
    private int width;
    private int height;
}
