package tsou.lib.util;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Geometry for touch hit tests.
 */
public class MathUtils {

	/**
	 * Whether the point lies inside the polygon of the rectangle's corners, by counting how often
	 * a ray from the point to the right crosses its edges.
	 */
	public static boolean pointInPolygon(Rect rect, PointF point) {
		float[] xs = {rect.left, rect.right, rect.right, rect.left};
		float[] ys = {rect.top, rect.top, rect.bottom, rect.bottom};
		boolean inside = false;
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			if ((ys[i] > point.y) != (ys[j] > point.y)
					&& point.x < (xs[j] - xs[i]) * (point.y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
				inside = !inside;
			}
		}
		return inside;
	}
}
