/*
 * Four inner padding sides held as ints, so an unset side is 0.
 */
package com.ralnevio.common.customization;

import lombok.Getter;
import lombok.Setter;

/**
 * Inner padding in dp.
 */
@Getter
@Setter
class Padding {
    private int start;
    private int top;
    private int end;
    private int bottom;
}
