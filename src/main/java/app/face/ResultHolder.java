/*
 * Mutable holder for a single FaceOrientation result.
 */
package app.face;

public final class ResultHolder {
    public FaceOrientation result;
}
