package tsou.lib.tools;

/**
 * Helpers shared by the detail screens.
 */
public class TsouConstants {

	/** Saves the picture shown in the gallery of a detail screen. */
	public static AsyncImageLoaderToFileSoftReference asynImageLoaderCouponList = new AsyncImageLoaderToFileSoftReference();
}
