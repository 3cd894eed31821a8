package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.util.TabManager;
import tsou.widget.XListView;

/** J20: the Search tab's hot keywords and the search across all channels. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** Launches the app as the launcher does and returns the tab host once the channels are there. */
	static MainTabhostActivity startApp() throws Exception {
		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		MainTabhostActivity host = Robolectric
				.buildActivity(MainTabhostActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		AppHost.waitUntil(() -> AppShareData.channelList != null && !AppShareData.channelList.isEmpty());
		return host;
	}

	/** Taps the bottom tab at this index and returns the page it shows. */
	static Activity openTab(MainTabhostActivity host, final int index) throws Exception {
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.buttom_radioGroup);
		tabs.getChildAt(index).performClick();
		AppHost.waitUntil(() -> TabManager.instance().getCurPosition() == index);
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** The row view at this list position, once the list is laid out tall enough to hold its rows. */
	static View row(final XListView list, int position) throws Exception {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void hotKeywordFillsTheBoxAndItsSearchOpensAMatchingDetail() throws Exception {
		MainTabhostActivity host = startApp();
		final Activity search = openTab(host, 1);
		assertTrue(search instanceof MainSearchActivity);
		EditText box = (EditText) search.findViewById(R.id.grabble_e);
		box.setText("   ");
		search.findViewById(R.id.grabble_bt).performClick();
		assertEquals("请输入内容之后再搜索", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		final XListView hot = (XListView) search.findViewById(R.id.xListView);
		final TsouAdapter<?> words = (TsouAdapter<?>) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
		AppHost.waitUntil(() -> words.getCount() > 0);
		int pos = 0;
		while (!"峄山".equals(((NewsListBean) words.getItem(pos)).getStr())) {
			if (++pos == words.getCount()) {
				// searches of other tests may have moved it to a later page
				hot.findViewById(R.id.xlistview_footer_content).performClick();
				final int seen = pos;
				AppHost.waitUntil(() -> words.getCount() > seen);
			}
		}
		hot.performItemClick(row(hot, pos), pos, pos);
		assertEquals("峄山", box.getText().toString());

		search.findViewById(R.id.grabble_bt).performClick();
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(TsouListActivity.class.getName(), results.getComponent().getClassName());
		final Activity list = Robolectric.buildActivity(TsouListActivity.class, results).setup().get();
		final XListView found = (XListView) list.findViewById(R.id.xListView);
		final TsouAdapter<?> matches = (TsouAdapter<?>) ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter();
		AppHost.waitUntil(() -> matches.getCount() > 0);
		List<String> types = new ArrayList<String>();
		for (TsouBean bean : matches.getList()) {
			assertTrue(bean.getTitle().contains("峄山"));
			types.add(bean.getType());
		}
		assertTrue(types.containsAll(Arrays.asList("news", "product", "image", "company", "blog", "group")));
		int newsRow = types.indexOf("news") + found.getHeaderViewsCount();
		View news = row(found, newsRow);
		assertEquals("峄山景区推出夜游项目", ((TextView) news.findViewById(R.id.news_item_title)).getText().toString());
		news.performClick();
		AppHost.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TsouNewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1010", detail.getStringExtra("ExtraID"));
		final Activity shown = Robolectric.buildActivity(TsouNewsDetailsActivity.class, detail).setup().get();
		AppHost.waitUntil(() -> AppHost.texts(shown.getWindow().getDecorView()).contains("峄山景区推出夜游项目"));
	}

	@Test
	public void hotWordsPageOnFromTheFooterAndANeedsResultOpensWithItsPublisher() throws Exception {
		final Activity search = openTab(startApp(), 1);
		final XListView hot = (XListView) search.findViewById(R.id.xListView);
		final TsouAdapter<?> words = (TsouAdapter<?>) ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter();
		AppHost.waitUntil(() -> words.getCount() == 10);
		hot.findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.waitUntil(() -> words.getCount() > 10);
		((TextView) search.findViewById(R.id.grabble_e)).setText("小麦");
		search.findViewById(R.id.grabble_bt).performClick();

		final Activity list = Robolectric.buildActivity(TsouListActivity.class, shadowOf(search).getNextStartedActivity())
				.setup().get();
		final XListView found = (XListView) list.findViewById(R.id.xListView);
		AppHost.waitUntil(() -> found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount());
		row(found, found.getHeaderViewsCount()).performClick();
		AppHost.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TsouNeedsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8001", detail.getStringExtra("ExtraID"));
		assertEquals("501", detail.getStringExtra("userId"));
	}
}
