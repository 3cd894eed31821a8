/*
 * Sets two shared library drawable slots at startup: no menu background, marked -1, and this app's
 * radio-button background.
 */
package tsou.config;

import tsou.activity.zhihuizoucheng.R;
import tsou.lib.config.TsouRescourse;

public class AppResource {

	public static void initResource() {
		initDrawable();
	}

	private static void initDrawable() {
		
		//*****通用属性
		TsouRescourse.drawable.MENU_BG = -1;// -1为没有
		
		//*****PersonalManualMobileFragment
		TsouRescourse.drawable.NEEDS_RADIO_BUTTON_BG = R.drawable.fb_radiobutton_bg;
		
	}
}
