/*
 * Tests publishing from two list screens opened as home tiles: a supply/demand entry and a forum
 * post. Each flow taps the list's publish button and builds the form from the recorded for-result
 * intent. It then trips one field rule, logs in when the form asks, and sends again. Finally it
 * hands RESULT_OK back to the list, which reloads and shows the new title. The @After method
 * clears AppShareData.userId, so a login made in one test does not carry into the next. The forum
 * test also sets the static BLOG_HAS_SEND flag and resets it in a finally block.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.logInWhenAsked;
import static tsou.UserSteps.openTile;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.show;
import static tsou.UserSteps.texts;
import static tsou.UserSteps.type;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.config.TsouConfig;

/** Publishing supply/demand entries and forum posts from their lists. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@After
	public void logOut() {
		AppShareData.userId = "";
	}

	@Test
	public void aSupplyEntryPublishedFromItsListShowsThereOnReturn() throws Exception {
		final Activity list = openTile("供求信息");
		final TextView publish = (TextView) list.findViewById(R.id.main_right_btn);
		// The publish button is waited for because it only becomes visible after the list screen
		// has set itself up.
		AppHost.waitUntil(() -> publish.getVisibility() == View.VISIBLE);
		assertEquals("发布", publish.getText().toString());
		publish.performClick();
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		// A for-result start is queued as an ordinary started activity too; clearing the queue
		// keeps it from being read later as the form's own start.
		shadowOf(list).clearNextStartedActivities();
		assertEquals(EditNeedsFbActivity.class.getName(), open.intent.getComponent().getClassName());

		final Activity form = show(EditNeedsFbActivity.class, open.intent);
		type(form, R.id.edit_needs_title, "出售自家土鸡蛋");
		type(form, R.id.edit_needs_content, "散养土鸡蛋，每天新鲜。");
		type(form, R.id.edit_needs_name, "李四");
		type(form, R.id.edit_needs_tel, "13800");
		type(form, R.id.edit_needs_address, "邹城市钢山街道");
		form.findViewById(R.id.btn_needs_send).performClick();
		// A five-digit phone is refused, and since the check runs first, no login screen is
		// started.
		assertEquals("联系电话长度不正确", prompt());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		// Seven digits pass the length check.
		type(form, R.id.edit_needs_tel, "1380000");
		form.findViewById(R.id.btn_needs_send).performClick();
		// The first valid send asks for a login because no one is logged in; after logging in, the
		// send is repeated.
		logInWhenAsked(form, "demo", "123456");
		form.findViewById(R.id.btn_needs_send).performClick();
		AppHost.waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// The list only learns of the new entry through this result, which makes it reload.
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
		AppHost.waitUntil(() -> texts(list).contains("出售自家土鸡蛋"));
	}

	@Test
	public void aForumPostPublishedFromItsListShowsThereOnReturn() throws Exception {
		// This app's configuration keeps the forum's publish button hidden; an app that lets its
		// users post sets BLOG_HAS_SEND.
		TsouConfig.BLOG_HAS_SEND = true;
		try {
			final Activity list = openTile("邹城论坛");
			final TextView publish = (TextView) list.findViewById(R.id.main_right_btn);
			assertEquals("发布", publish.getText().toString());
			publish.performClick();
			ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
			shadowOf(list).clearNextStartedActivities();
			assertEquals(EditBBSReport.class.getName(), open.intent.getComponent().getClassName());
			// Forum posts use the same EditBBSReport form as feedback, with the task code
			// TASK_BBSREPORT.
			assertEquals(EditBBSReport.TASK_BBSREPORT, open.intent.getIntExtra("Extra", 0));

			final Activity form = show(EditBBSReport.class, open.intent);
			type(form, R.id.edit_bbs_title, "哪里能买到正宗的菜煎饼");
			form.findViewById(R.id.btn_bbs_send).performClick();
			// A title without content is refused with the content prompt.
			assertEquals("请输入内容", prompt());
			type(form, R.id.edit_bbs_content, "想找一家老字号，求推荐。");
			form.findViewById(R.id.btn_bbs_send).performClick();
			logInWhenAsked(form, "demo", "123456");
			form.findViewById(R.id.btn_bbs_send).performClick();
			AppHost.waitUntil(() -> form.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

			shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
			AppHost.waitUntil(() -> texts(list).contains("哪里能买到正宗的菜煎饼"));
		} finally {
			TsouConfig.BLOG_HAS_SEND = false;
		}
	}
}
