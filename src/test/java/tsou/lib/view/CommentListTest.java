/*
 * Tests the comment list that the news detail opens, for news item 1003. Before each test, setUp
 * starts the app host, sets Wi-Fi and has the demo user post a comment. openComments then reaches
 * the list through the news tile and the item's comment count. The tests cover avatars, sending
 * only once logged in, replying by tapping a row, and deleting, which succeeds only for the user's
 * own comment.
 */
package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.answer;
import static tsou.UserSteps.commentRow;
import static tsou.UserSteps.demoComment;
import static tsou.UserSteps.list;
import static tsou.UserSteps.logInNew;
import static tsou.UserSteps.longPress;
import static tsou.UserSteps.openRow;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.row;
import static tsou.UserSteps.sendComment;
import static tsou.UserSteps.tapRow;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNewsDetailsActivity;

/** Comments on the comment list (TsouListView, type comment) that the typed detail pages open. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	/** A comment of the demo user (张三, who has an avatar) on the news item. */
	private String demoComment;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		UserSteps.onWifi();
		// Each test gets a fresh demo comment; the returned text is what later finds its row.
		demoComment = demoComment("news", "1003", "张三说公交方便");
	}

	/** Opens the news page from its list and taps its comment count. */
	private TsouListActivity openComments() throws Exception {
		TsouNewsDetailsActivity detail = openRow(openTile("新闻资讯"), "城区新增三条公交线路");
		return UserSteps.openComments(detail, demoComment);
	}

	/** The avatar resource of a row; -1 for a picture from the server. */
	private static int avatar(Activity comments, String content) {
		// commentRow gives the index of the row with that content, and row turns that index into
		// the row's view.
		View row = row(list(comments), commentRow(comments, content));
		// Robolectric reports -1 as the creating resource id of a drawable not built from a
		// resource, which tells a downloaded avatar from the default one.
		return shadowOf(((ImageView) row.findViewById(R.id.comment_avatar)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theItemsCommentsShowTheirAuthorsAndTakeANewOne() throws Exception {
		final Activity comments = openComments();
		assertEquals("评论列表", comments.getIntent().getStringExtra("ExtraTitle"));
		// The server avatar arrives later, so the check waits until the drawable no longer comes
		// from a resource.
		AppHost.waitUntil(() -> avatar(comments, demoComment) == -1);
		ListView rows = list(comments);
		assertTrue(AppHost.texts(row(rows, commentRow(comments, demoComment))).contains("张三"));

		// Sending with no login leads to the login; the same text is sent again once logged in.
		sendComment(comments, "公交线路很方便");
		String uid = logInNew(comments);
		sendComment(comments, "公交线路很方便");
		AppHost.waitUntil(() -> commentRow(comments, "公交线路很方便") >= 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		View mine = row(rows, commentRow(comments, "公交线路很方便"));
		// A new user shows as its uid followed by 游客, with the default avatar since it has none on
		// the server.
		assertTrue(AppHost.texts(mine).contains(uid + "游客"));
		assertEquals(R.drawable.comment_avatar_default, avatar(comments, "公交线路很方便"));
	}

	@Test
	public void repliesNameTheAuthorAndOnlyOwnCommentsGo() throws Exception {
		final Activity comments = openComments();
		// An empty send before the login only brings up the login.
		sendComment(comments, "");
		logInNew(comments);
		EditText box = (EditText) comments.findViewById(R.id.et_comments);
		// A reply of only a space is refused like an empty one.
		sendComment(comments, " ");
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		sendComment(comments, "我的公交评论");
		AppHost.waitUntil(() -> commentRow(comments, "我的公交评论") >= 0);

		ListView rows = list(comments);
		// Tapping another user's comment fills the box with @ and that author's name; tapping
		// one's own is refused and clears the box.
		tapRow(rows, commentRow(comments, demoComment));
		assertEquals("@张三", box.getText().toString());
		tapRow(rows, commentRow(comments, "我的公交评论"));
		assertEquals("对不起，不能回复自己！", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());

		// Deleting another user's comment fails and leaves it in the list; deleting one's own
		// removes only that row.
		longPress(rows, commentRow(comments, demoComment));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitToast("删除失败！-_-");
		assertTrue(commentRow(comments, demoComment) >= 0);
		longPress(rows, commentRow(comments, "我的公交评论"));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Both conditions are awaited together, so the own comment's removal is seen while the
		// demo comment stays.
		AppHost.waitUntil(() -> commentRow(comments, "我的公交评论") < 0 && commentRow(comments, demoComment) >= 0);
		assertEquals("成功删除！^_^！", ShadowToast.getTextOfLatestToast());
	}
}
