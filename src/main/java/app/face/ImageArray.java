/*
 * Plain holder for an array of ResultHolder items, with no behavior.
 */
package app.face;

public final class ImageArray {
    public ResultHolder[] items;
}
