/*
 * Mutable holder for a start and an end Android Point.
 */
package app.face;

import android.graphics.Point;

public final class PointPair {
    public Point end;
    public Point start;
}
