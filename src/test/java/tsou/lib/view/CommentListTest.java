package tsou.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.DetailSteps.commentRow;
import static tsou.DetailSteps.list;
import static tsou.DetailSteps.login;
import static tsou.DetailSteps.open;
import static tsou.DetailSteps.openChannel;
import static tsou.DetailSteps.server;
import static tsou.DetailSteps.tapRow;

import android.app.Activity;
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
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNewsDetailsActivity;
import tsou.widget.XListView;

/** J16 on the comment list (TsouListView, type comment) that the typed detail pages open. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	/** A comment of the demo user (张三, who has an avatar) on the news item. */
	private String demoComment;

	@Before
	public void setUp() throws Exception {
		DetailSteps.freshStart();
		demoComment = "张三说公交方便" + System.nanoTime();
		server("DisAll_Add", "obj.type=news&obj.linkid=1003&obj.title=&obj.uid=501&obj.cid=2694&obj.score=0&obj.logo=0.gif"
				+ "&obj.content=" + URLEncoder.encode(demoComment, "UTF-8"));
	}

	/** Opens the news page from its list and taps its comment count. */
	private Activity openComments() throws Exception {
		TsouNewsDetailsActivity detail = tapRow(openChannel("新闻资讯"), "城区新增三条公交线路");
		detail.findViewById(R.id.frame_show_comments).performClick();
		final TsouListActivity comments = open(detail);
		AppHost.waitUntil(() -> commentRow(comments, demoComment) >= 0);
		return comments;
	}

	private static void send(Activity comments, String text) {
		((EditText) comments.findViewById(R.id.et_comments)).setText(text);
		comments.findViewById(R.id.btn_send).performClick();
	}

	/** The avatar resource of a row; -1 for a picture from the server. */
	private static int avatar(Activity comments, String content) {
		XListView rows = list(comments);
		View row = rows.getAdapter().getView(commentRow(comments, content), null, rows);
		return shadowOf(((ImageView) row.findViewById(R.id.comment_avatar)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theItemsCommentsShowTheirAuthorsAndTakeANewOne() throws Exception {
		final Activity comments = openComments();
		assertEquals("评论列表", comments.getIntent().getStringExtra("ExtraTitle"));
		AppHost.waitUntil(() -> avatar(comments, demoComment) == -1);
		XListView rows = list(comments);
		assertTrue(AppHost.texts(rows.getAdapter().getView(commentRow(comments, demoComment), null, rows)).contains("张三"));

		send(comments, "公交线路很方便");
		String uid = login(comments);
		send(comments, "公交线路很方便");
		AppHost.waitUntil(() -> commentRow(comments, "公交线路很方便") >= 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		View mine = rows.getAdapter().getView(commentRow(comments, "公交线路很方便"), null, rows);
		assertTrue(AppHost.texts(mine).contains(uid + "游客"));
		assertEquals(R.drawable.comment_avatar_default, avatar(comments, "公交线路很方便"));
	}

	@Test
	public void repliesNameTheAuthorAndOnlyOwnCommentsGo() throws Exception {
		final Activity comments = openComments();
		send(comments, "");
		login(comments);
		EditText box = (EditText) comments.findViewById(R.id.et_comments);
		send(comments, " ");
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		send(comments, "我的公交评论");
		AppHost.waitUntil(() -> commentRow(comments, "我的公交评论") >= 0);

		XListView rows = list(comments);
		rows.performItemClick(null, commentRow(comments, demoComment), 0);
		assertEquals("@张三", box.getText().toString());
		rows.performItemClick(null, commentRow(comments, "我的公交评论"), 0);
		assertEquals("对不起，不能回复自己！", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());

		delete(rows, commentRow(comments, demoComment));
		AppHost.waitUntil(() -> "删除失败！-_-".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(commentRow(comments, demoComment) >= 0);
		delete(rows, commentRow(comments, "我的公交评论"));
		AppHost.waitUntil(() -> commentRow(comments, "我的公交评论") < 0 && commentRow(comments, demoComment) >= 0);
		assertEquals("成功删除！^_^！", ShadowToast.getTextOfLatestToast());
	}

	/** Long-presses the row and confirms the delete dialog. */
	private static void delete(XListView rows, int position) {
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
