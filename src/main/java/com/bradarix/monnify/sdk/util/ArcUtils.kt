package com.bradarix.monnify.sdk.util

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Circular arcs for paths.
 */
object ArcUtils {
    /**
     * Adds to the path the shorter circular arc around center from start to end, in either
     * direction; its radius is start's distance from center. Unless noStartPoint, a line first
     * goes to start.
     */
    @JvmStatic
    fun addBezierArcToPath(path: Path, center: PointF, start: PointF, end: PointF, noStartPoint: Boolean) {
        val radius = hypot(start.x - center.x, start.y - center.y)
        // atan2 takes y first. Both angles are in degrees from the positive x axis, as arcTo
        // expects.
        val startAngle = Math.toDegrees(atan2(start.y - center.y, start.x - center.x).toDouble())
        val endAngle = Math.toDegrees(atan2(end.y - center.y, end.x - center.x).toDouble())
        // Kotlin's % keeps the dividend's sign, so the raw sweep lies in (-360, 360). It is then
        // folded into (-180, 180]. Example: start 170, end -170 gives -340, which becomes 20.
        var sweep = (endAngle - startAngle) % 360
        if (sweep > 180) sweep -= 360
        if (sweep <= -180) sweep += 360
        if (!noStartPoint) {
            path.lineTo(start.x, start.y)
        }
        val oval = RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius)
        // forceMoveTo false joins the arc to the current point with a line rather than starting a
        // new contour.
        path.arcTo(oval, startAngle.toFloat(), sweep.toFloat(), false)
    }
}
