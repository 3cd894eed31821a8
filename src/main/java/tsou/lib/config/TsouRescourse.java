package tsou.lib.config;

/**
 * Drawable resource ids that an app hands to the library screens; tsou.config.AppResource sets
 * the ones this app uses. -1 means "none" where the screens test for it.
 */
public class TsouRescourse {

	public static class drawable {
		/** Background of the menu pager's radio bar; -1 for none. */
		public static int MENU_BG = -1;
		/** Background of the radio buttons of the needs publish page. */
		public static int NEEDS_RADIO_BUTTON_BG;
		/** Background of the grid being built; -1 for none. */
		public static int GRID_VIEW_BG = -1;
		/** Background per grid block, parallel to TsouConfig.MULTI_GRID_COLUMN. */
		public static int[] GRID_VIEW_BG_ARRAY;
		/** The guide pages shown on first start (TsouConfig.BOOT_NEED_GUIDE). */
		public static int[] GUARD_ARRAY;
		/** Header picture of the lists named in TsouConfig.LISTVIEW_HAS_HEADER_TYPE_ARRAY. */
		public static int LIST_VIEW_HEAD_BG;
		/** Backgrounds of the hot search words (TsouConfig.SEARCH_HAS_ITEM_DIFFERENT_BG). */
		public static int[] SEARCH_SHOW_BG_ARRAY;
	}
}
