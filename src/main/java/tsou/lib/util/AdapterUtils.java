package tsou.lib.util;

/**
 * Sizes used by the list adapters.
 */
public class AdapterUtils {

	/** The screen height of a picture designed designHeight px high on the 640 px wide design. */
	public static double getImageHeight(double scaleRateW, int designHeight) {
		return scaleRateW * designHeight;
	}
}
