package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * A view's relative position in the parent, horizontal and vertical.
 */
@Getter
@Setter
class Position {
    /**
     * Boxed, so an axis that is left out stays null rather than 0.
     */
    private Double h;
    private Double v;
}
