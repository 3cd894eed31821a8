/*
 * Tests the Search tab. A blank query is refused, and hot keywords come from a paged list and fill
 * the search box when tapped. A search opens TsouListActivity with results from several channels,
 * and their rows open detail screens. The tests read the lists' TsouAdapter directly to count and
 * inspect the beans. The last test calls getView itself to check how a recycled row view is bound
 * again.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.adapter;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.list;
import static tsou.UserSteps.next;
import static tsou.UserSteps.row;
import static tsou.UserSteps.tapRow;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.texts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.NewsListBean;

/** The Search tab's hot keywords and the search across all channels. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

	@Test
	public void hotKeywordFillsTheBoxAndItsSearchOpensAMatchingDetail() throws Exception {
		final Activity search = tapTab(launch(), UserSteps.SEARCH, Activity.class);
		assertTrue(search instanceof MainSearchActivity);
		EditText box = (EditText) search.findViewById(R.id.grabble_e);
		// A query of spaces alone counts as empty: a toast is shown and nothing is started.
		box.setText("   ");
		search.findViewById(R.id.grabble_bt).performClick();
		assertEquals("请输入内容之后再搜索", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		final ListView hot = list(search);
		final TsouAdapter<?> words = adapter(search);
		AppHost.waitUntil(() -> words.getCount() > 0);
		int pos = 0;
		// Scans the loaded keywords; if the end is reached, the footer loads the next page, and
		// the loop waits for more than seen entries before checking the same position again. For
		// example, with 10 loaded and none matching, pos becomes 10, equals the count, and item 10
		// is checked once the page has arrived.
		while (!"峄山".equals(((NewsListBean) words.getItem(pos)).getStr())) {
			if (++pos == words.getCount()) {
				// searches of other tests may have moved it to a later page
				hot.findViewById(R.id.xlistview_footer_content).performClick();
				final int seen = pos;
				AppHost.waitUntil(() -> words.getCount() > seen);
			}
		}
		// Tapping a keyword only fills the box; the search runs on the button click.
		tapRow(hot, pos);
		assertEquals("峄山", box.getText().toString());

		search.findViewById(R.id.grabble_bt).performClick();
		final Activity list = next(search, TsouListActivity.class);
		final ListView found = list(list);
		final TsouAdapter<?> matches = adapter(list);
		AppHost.waitUntil(() -> matches.getCount() > 0);
		List<String> types = new ArrayList<String>();
		// Every result's title contains the word, and the results together cover six channels.
		for (TsouBean bean : matches.getList()) {
			assertTrue(bean.getTitle().contains("峄山"));
			types.add(bean.getType());
		}
		assertTrue(types.containsAll(Arrays.asList("news", "product", "image", "company", "blog", "group")));
		// types was built in adapter order, so its index is also the row position.
		View news = row(found, types.indexOf("news"));
		assertEquals("峄山景区推出夜游项目", ((TextView) news.findViewById(R.id.news_item_title)).getText().toString());
		tapRow(found, types.indexOf("news"));
		AppHost.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TsouNewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The news result opens the news detail screen for item 1010, which then shows the same
		// title.
		assertEquals("1010", detail.getStringExtra("ExtraID"));
		final Activity shown = UserSteps.show(TsouNewsDetailsActivity.class, detail);
		AppHost.waitUntil(() -> texts(shown).contains("峄山景区推出夜游项目"));
	}

	@Test
	public void hotWordsPageOnFromTheFooterAndANeedsResultOpensWithItsPublisher() throws Exception {
		final Activity search = tapTab(launch(), UserSteps.SEARCH, Activity.class);
		final ListView hot = list(search);
		final TsouAdapter<?> words = adapter(search);
		// The first page holds 10 keywords, and the footer loads more.
		AppHost.waitUntil(() -> words.getCount() == 10);
		hot.findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.waitUntil(() -> words.getCount() > 10);
		((TextView) search.findViewById(R.id.grabble_e)).setText("小麦");
		search.findViewById(R.id.grabble_bt).performClick();

		final Activity list = next(search, TsouListActivity.class);
		AppHost.waitUntil(() -> UserSteps.entries(list(list)) > 0);
		tapRow(list(list), 0);
		AppHost.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TsouNeedsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8001", detail.getStringExtra("ExtraID"));
		// A needs result passes its publisher's id as the "userId" extra along with the item id.
		assertEquals("501", detail.getStringExtra("userId"));
	}

	/** A row that showed a result without a picture shows the picture of the result it is reused for. */
	@Test
	public void aReusedRowShowsThePictureOfItsNewResult() throws Exception {
		Activity search = tapTab(launch(), UserSteps.SEARCH, Activity.class);
		((TextView) search.findViewById(R.id.grabble_e)).setText("城区");
		search.findViewById(R.id.grabble_bt).performClick();
		final Activity list = next(search, TsouListActivity.class);
		final TsouAdapter<?> matches = adapter(list);
		AppHost.waitUntil(() -> matches.getCount() == 2);
		// There are exactly two results; blog is the index of the blog result, and 1 - blog is the
		// other one.
		int blog = "blog".equals(((TsouBean) matches.getItem(0)).getType()) ? 0 : 1;
		View row = matches.getView(blog, null, list(list));
		assertEquals(View.GONE, row.findViewById(R.id.news_item_image).getVisibility());
		// The row made for the blog result hides its image; reusing that view for the other result
		// must give the image a real width again.
		row = matches.getView(1 - blog, row, list(list));
		assertTrue(row.findViewById(R.id.news_item_image).getLayoutParams().width > 0);
	}
}
