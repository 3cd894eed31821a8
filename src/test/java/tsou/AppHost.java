package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ContentServer;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.widget.XImageView;

/**
 * Sets up the phone for the app the way a device would have it: the content server replacement
 * answers every host the app names (through Java's http.proxyHost/Port), and ActivityGroup children
 * can start on SDK 35 inside Robolectric.
 */
public final class AppHost {
	private static ContentServer server;

	private AppHost() {
	}

	public static void start() throws Exception {
		if (server == null) {
			server = ContentServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// The app's static fields outlive a test; like a fresh launch, nobody is logged in.
		AppShareData.userId = "";
		AppShareData.userinfobean = null;
		AppShareData.userlogo = null;
		// ActivityThread asks SdkSandboxActivityAuthority, with a null system context, whether a
		// started activity is a sandbox one; the feature flag answering false keeps it out.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object answersFalse = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, answersFalse);
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(50);
		}
	}

	/** The texts of the shown TextViews (buttons included) under a view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/** The titles of the channels that the home tiles (pictures tagged with their channel) open. */
	public static List<String> tileChannels(View view) {
		List<String> titles = new ArrayList<String>();
		if (view instanceof XImageView && view.getTag() instanceof ChannelBean) {
			titles.add(((ChannelBean) view.getTag()).getTitle());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				titles.addAll(tileChannels(group.getChildAt(i)));
			}
		}
		return titles;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
