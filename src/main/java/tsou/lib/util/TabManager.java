package tsou.lib.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Runs the pages of the bottom tabs inside the tab host (an ActivityGroup). Each tab position
 * holds a TabSpac, a tag and the Intent of its page. Starting a tab starts (or brings back) that
 * page through the host's LocalActivityManager under the id tag + position, shows its window in
 * the content area and makes the position the current one. A page already running under the same
 * id with an equal Intent is kept as it is; a different Intent replaces it.
 */
public class TabManager {

	private static TabManager sInstance;

	private ActivityGroup mTabHost;

	private ViewGroup mContent;

	private TabSpac[] mTabSpacs;

	private int mCurPosition;

	public static synchronized TabManager instance() {
		if (sInstance == null) {
			sInstance = new TabManager();
		}
		return sInstance;
	}

	/** The page of one tab. */
	public class TabSpac {
		private final String tag;
		private final Intent intent;

		public TabSpac(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}
	}

	public void setTabHost(ActivityGroup tabHost) {
		mTabHost = tabHost;
	}

	public ActivityGroup getTabHost() {
		return mTabHost;
	}

	/** The area the current tab's page is shown in. */
	public void setContent(ViewGroup content) {
		mContent = content;
	}

	/** Makes room for count tabs, forgetting the pages set before. */
	public void initTabSpac(int count) {
		mTabSpacs = new TabSpac[count];
	}

	public void setTabSpac(int position, TabSpac spac) {
		mTabSpacs[position] = spac;
	}

	/** A page of the given activity class, started from the tab host. */
	public TabSpac getTabSpac(String tag, Class<?> cls) {
		return new TabSpac(tag, new Intent(mTabHost, cls));
	}

	public void startTabActivity(int position) {
		TabSpac spac = mTabSpacs[position];
		Window window = mTabHost.getLocalActivityManager().startActivity(spac.tag + position, spac.intent);
		mContent.removeAllViews();
		// No window comes back when the page finished itself while starting.
		if (window != null) {
			mContent.addView(window.getDecorView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mCurPosition = position;
	}

	public int getCurPosition() {
		return mCurPosition;
	}
}
