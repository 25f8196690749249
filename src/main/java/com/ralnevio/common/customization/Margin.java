package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * Margins to the parent's edges in dp; a missing side is not constrained.
 */
@Getter
@Setter
class Margin {
    /**
     * Boxed so a missing side stays null rather than reading as 0.
     */
    private Integer top;
    private Integer bottom;
    private Integer start;
    private Integer end;
}
