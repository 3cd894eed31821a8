package luki.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open screens: TsouActivity adds each screen when it is created and
 * removes it when it is destroyed.
 */
public class AppManager {

	private static AppManager sInstance;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (sInstance == null) {
			sInstance = new AppManager();
		}
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}
}
