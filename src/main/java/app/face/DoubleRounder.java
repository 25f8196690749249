/*
 * Rounds a boxed double to four decimals, half-up, and returns null and NaN unchanged.
 */
package app.face;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DoubleRounder {

    public static Double roundToFourPlaces(Double value) {
        if (value == null || value.isNaN()) {
            return value;
        }
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 0.12345 becomes
        // 0.1235.
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
