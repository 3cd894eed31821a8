package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.DetailSteps.commentRow;
import static tsou.DetailSteps.indexOf;
import static tsou.DetailSteps.list;
import static tsou.DetailSteps.login;
import static tsou.DetailSteps.open;
import static tsou.DetailSteps.openChannel;
import static tsou.DetailSteps.prompt;
import static tsou.DetailSteps.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.DetailSteps;
import tsou.lib.R;
import tsou.widget.XListView;

/** J16 on the comment screen that the group-buy page opens (DetailCommentActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentTest {

	/** A comment of the demo user (张三, who has an avatar) on the group-buy item. */
	private String demoComment;

	@Before
	public void setUp() throws Exception {
		DetailSteps.freshStart();
		demoComment = "张三说团购划算" + System.nanoTime();
		server("DisAll_Add", "obj.type=group&obj.linkid=7001&obj.title=&obj.uid=501&obj.cid=2694&obj.score=0&obj.logo=0.gif"
				+ "&obj.content=" + URLEncoder.encode(demoComment, "UTF-8"));
	}

	/** Opens the group-buy page from its list and taps its comment button. */
	private DetailCommentActivity openComments() throws Exception {
		Activity groups = openChannel("团购优惠");
		XListView rows = list(groups);
		rows.getAdapter().getView(rows.getHeaderViewsCount() + indexOf(groups, "孟府大酒店双人自助餐"), null, rows)
				.performClick();
		Activity detail = open(groups);
		detail.findViewById(R.id.frame_show_comments).performClick();
		final DetailCommentActivity comments = open(detail);
		AppHost.waitUntil(() -> commentRow(comments, demoComment) >= 0);
		return comments;
	}

	private static void send(DetailCommentActivity comments, CharSequence text) {
		((EditText) comments.findViewById(R.id.et_comments)).setText(text);
		comments.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void theListShowsAuthorsWithAvatarsAndTakesANewComment() throws Exception {
		final DetailCommentActivity comments = openComments();
		XListView rows = list(comments);
		View demo = rows.getAdapter().getView(commentRow(comments, demoComment), null, rows);
		assertTrue(AppHost.texts(demo).contains("张三"));
		int avatar = shadowOf(((ImageView) demo.findViewById(R.id.comment_avatar)).getDrawable()).getCreatedFromResId();
		assertNotEquals(R.drawable.comment_avatar_default, avatar);

		send(comments, "团购券已经用过了");
		String uid = login(comments);
		send(comments, "团购券已经用过了");
		AppHost.waitUntil(() -> commentRow(comments, "团购券已经用过了") >= 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		View mine = rows.getAdapter().getView(commentRow(comments, "团购券已经用过了"), null, rows);
		assertTrue(AppHost.texts(mine).contains(uid + "游客"));
	}

	@Test
	public void commentsAreCheckedRepliesNameTheAuthorAndOnlyOwnCommentsGo() throws Exception {
		final DetailCommentActivity comments = openComments();
		comments.findViewById(R.id.btn_send).performClick();
		login(comments);
		EditText box = (EditText) comments.findViewById(R.id.et_comments);

		send(comments, "  ");
		assertEquals(comments.getString(R.string.text_no_comment_notice), prompt(comments));
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 201; i++) {
			tooLong.append('好');
		}
		send(comments, tooLong);
		assertEquals("评论长度不得多于200字", prompt(comments));
		send(comments, "我的评论");
		AppHost.waitUntil(() -> commentRow(comments, "我的评论") >= 0);

		XListView rows = list(comments);
		rows.performItemClick(null, commentRow(comments, demoComment), 0);
		assertEquals("@张三", box.getText().toString());
		box.setText("");
		rows.performItemClick(null, commentRow(comments, "我的评论"), 0);
		assertEquals("对不起，不能回复自己", prompt(comments));
		assertEquals("", box.getText().toString());

		delete(rows, commentRow(comments, demoComment));
		assertEquals("不能删除别人的评论！", ShadowToast.getTextOfLatestToast());
		assertTrue(commentRow(comments, demoComment) >= 0);
		delete(rows, commentRow(comments, "我的评论"));
		AppHost.waitUntil(() -> commentRow(comments, "我的评论") < 0);
		assertTrue(server("Comment_List?chid=7001&typeid=1&extra=group&page=", null).contains(demoComment));
	}

	/** Long-presses the row and confirms the delete dialog. */
	private static void delete(XListView rows, int position) {
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
