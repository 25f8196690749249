/*
 * Holds four public int constants, each set once in a static initializer.
 */
package app.res;

public final class DrawableIds {
    public static final int drawableFirst;
    public static final int drawableSecond;
    public static final int drawableThird;
    public static final int drawableFourth;

    static {
        drawableFirst  = 0x7f020001;
        drawableSecond = 0x7f020002;
        drawableThird  = 0x7f020013;
        drawableFourth = 0x7f020014;
    }
}
