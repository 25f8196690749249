/*
 * Holds two public int constants, each set once in a static initializer.
 */
package app.res;

public final class LayoutIds {
    public static final int layoutFirst;
    public static final int layoutSecond;

    static {
        layoutFirst  = 0x7f0b0002;
        layoutSecond = 0x7f0b000f;
    }
}
