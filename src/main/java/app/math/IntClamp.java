/*
 * Clamps value into [min, max], so clamp(15, 0, 10) gives 10. A min above max throws
 * IllegalArgumentException from Guava's checkArgument.
 */
package app.math;

import com.google.common.base.Preconditions;

public final class IntClamp {

    public static int clamp(int value, int min, int max){
        Preconditions.checkArgument(min <= max,
                "min (%s) must be less than or equal to max (%s)", min, max);
        return Math.min(Math.max(value,min),max);
    }
}
