package tsou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.view.TsouListView;
import tsou.widget.XImageView;
import tsou.widget.XListView;

/** What a user does with the start screen, the home tiles and the channel lists, as test steps. */
public final class UserSteps {

	private UserSteps() {
	}

	/** Launches the app from AppStart; returns the tab host once the Home tab shows its tiles. */
	public static MainTabhostActivity launch() throws Exception {
		AppHost.start();
		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		final MainTabhostActivity host = next(start, MainTabhostActivity.class);
		AppHost.waitUntil(() -> tile(current(host), "新闻资讯") != null);
		return host;
	}

	public static Activity current(MainTabhostActivity host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Builds the screen that from started last, which must be of the class expected. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The home tile (or any view under root) tagged with the channel of that title. */
	public static View tile(Activity home, String title) {
		return tagged(home.getWindow().getDecorView(), title);
	}

	private static View tagged(View view, String title) {
		if (view instanceof XImageView && view.getTag() instanceof ChannelBean
				&& title.equals(((ChannelBean) view.getTag()).getTitle())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tagged(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the home tile of that channel; returns its list screen once the first page is there. */
	public static TsouListActivity openTile(Activity home, String title) throws Exception {
		tile(home, title).performClick();
		return awaitList(next(home, TsouListActivity.class));
	}

	/** Waits until the list screen shows its rows or its help text (empty, failed). */
	public static TsouListActivity awaitList(final TsouListActivity screen) throws Exception {
		AppHost.waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE
				|| adapter(screen).getCount() > 0);
		return screen;
	}

	public static TsouAdapter<?> adapter(TsouListActivity screen) {
		return (TsouAdapter<?>) ((TsouListView) screen.getView()).getBaseAdapter();
	}

	public static XListView list(Activity screen) {
		return (XListView) screen.findViewById(R.id.xListView);
	}

	/** The titles of the items the list holds, in order. */
	public static List<String> titles(TsouAdapter<?> adapter) {
		List<String> titles = new ArrayList<String>();
		for (TsouBean bean : adapter.getList()) {
			titles.add(bean.getTitle());
		}
		return titles;
	}

	/** Taps the row of the index-th item, below the list's header views. */
	public static void tapRow(XListView list, int index) {
		list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
	}

	/** The help text of a list screen (loading, empty, failed). */
	public static String helpText(Activity screen) {
		return ((android.widget.TextView) screen.findViewById(R.id.listHelpText)).getText().toString();
	}
}
