/*
 * Robolectric tests of DetailCommentActivity as it is reached from a group-buy item. setUp posts a
 * comment by the demo user on that item through UserSteps.demoComment, and openComments opens the
 * item and its comment screen, passing that comment text. The tests find rows by their text with
 * commentRow and row, send text with sendComment, and log in a new user where sending needs one.
 * They then check toasts, prompts, the reply box and the server's comment list.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.row;
import static tsou.UserSteps.sendComment;
import static tsou.UserSteps.server;
import static tsou.UserSteps.tapRow;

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

/** Comments on the comment screen that the group-buy page opens (DetailCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentTest {

	/** A comment of the demo user (张三, who has an avatar) on the group-buy item. */
	private String demoComment;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		UserSteps.onWifi();
		// Set anew before each test; commentRow looks up rows by this text.
		demoComment = demoComment("group", "7001", "张三说团购划算");
	}

	/** Opens the group-buy page from its list and taps its comment button. */
	private DetailCommentActivity openComments() throws Exception {
		return UserSteps.openComments(openRow(openTile("团购优惠"), "孟府大酒店双人自助餐"), demoComment);
	}

	@Test
	public void theListShowsAuthorsWithAvatarsAndTakesANewComment() throws Exception {
		final DetailCommentActivity comments = openComments();
		ListView rows = list(comments);
		View demo = row(rows, commentRow(comments, demoComment));
		assertTrue(AppHost.texts(demo).contains("张三"));
		// getCreatedFromResId gives the drawable resource the avatar was made from, and a value
		// other than the default avatar shows that the author's picture was set.
		int avatar = shadowOf(((ImageView) demo.findViewById(R.id.comment_avatar)).getDrawable()).getCreatedFromResId();
		assertNotEquals(R.drawable.comment_avatar_default, avatar);

		// A page that fails to load ends its request: the footer stops loading.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			rows.findViewById(R.id.xlistview_footer_content).performClick();
			AppHost.waitUntil(() -> rows.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		// This first send comes before any login, so it only leads to login; the same comment is
		// sent again once logInNew has finished.
		sendComment(comments, "团购券已经用过了");
		String uid = logInNew(comments);
		sendComment(comments, "团购券已经用过了");
		AppHost.waitUntil(() -> commentRow(comments, "团购券已经用过了") >= 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		View mine = row(rows, commentRow(comments, "团购券已经用过了"));
		// A new user's comment shows its uid followed by 游客.
		assertTrue(AppHost.texts(mine).contains(uid + "游客"));
	}

	@Test
	public void commentsAreCheckedRepliesNameTheAuthorAndOnlyOwnCommentsGo() throws Exception {
		final DetailCommentActivity comments = openComments();
		// Sending once with an empty box only brings up login, so that the sends below are made as
		// the new user.
		comments.findViewById(R.id.btn_send).performClick();
		logInNew(comments);
		EditText box = (EditText) comments.findViewById(R.id.et_comments);

		sendComment(comments, "  ");
		assertEquals(comments.getString(R.string.text_no_comment_notice), prompt());
		// 201 characters, one over the 200-character limit that the prompt names.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 201; i++) {
			tooLong.append('好');
		}
		sendComment(comments, tooLong);
		assertEquals("评论长度不得多于200字", prompt());
		sendComment(comments, "我的评论");
		AppHost.waitUntil(() -> commentRow(comments, "我的评论") >= 0);

		ListView rows = list(comments);
		// Tapping another user's comment fills the box with @ and that author's name, while
		// tapping one's own comment leaves the box empty and shows a prompt instead.
		tapRow(rows, commentRow(comments, demoComment));
		assertEquals("@张三", box.getText().toString());
		box.setText("");
		tapRow(rows, commentRow(comments, "我的评论"));
		assertEquals("对不起，不能回复自己", prompt());
		assertEquals("", box.getText().toString());

		// Confirming a delete on another user's comment is refused and the row stays, while
		// confirming a delete on one's own comment removes its row.
		assertTrue(row(rows, commentRow(comments, demoComment)).performLongClick());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("不能删除别人的评论！", ShadowToast.getTextOfLatestToast());
		assertTrue(commentRow(comments, demoComment) >= 0);
		longPress(rows, commentRow(comments, "我的评论"));
		answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> commentRow(comments, "我的评论") < 0);
		// The server still lists the demo comment, so the refused delete removed nothing there
		// either.
		assertTrue(server("Comment_List?chid=7001&typeid=1&extra=group&page=").contains(demoComment));
	}
}
