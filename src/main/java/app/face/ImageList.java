/*
 * Mutable holder that pairs a list of PointPair images with a count.
 */
package app.face;

import java.util.ArrayList;

public final class ImageList {
    public ArrayList<PointPair> images;
    public int count;
}
