package tsou.lib.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DimensionUtility {

	public static int dip2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
