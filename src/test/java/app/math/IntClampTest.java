/*
 * Checks that IntClamp.clamp keeps a value within the range, returns the nearer bound for one
 * outside it, and throws IllegalArgumentException when the minimum exceeds the maximum.
 */
package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntClampTest {

    @Test
    public void pinsTheValueIntoTheRange() {
        assertEquals(7, IntClamp.clamp(7, 0, 10));
        assertEquals(0, IntClamp.clamp(-3, 0, 10));
        assertEquals(10, IntClamp.clamp(15, 0, 10));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAMinimumAboveTheMaximum() {
        // The minimum 5 is above the maximum 2, so the call must throw before any value is
        // returned.
        IntClamp.clamp(1, 5, 2);
    }
}
