package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.TsouConfig;
import tsou.widget.XImageView;

/** J19: publishing supply/demand entries and forum posts from their lists. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void logOut() {
		AppShareData.userId = "";
	}

	/** The home tile that opens the channel with this title. */
	static View tile(View view, String title) {
		if (view instanceof XImageView && view.getTag() instanceof ChannelBean
				&& title.equals(((ChannelBean) view.getTag()).getTitle())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tile(((ViewGroup) view).getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the channel of a home tile and returns its list screen. */
	static Activity openChannel(String title) throws Exception {
		Activity home = SearchTabTest.startApp().getLocalActivityManager().getCurrentActivity();
		tile(home.getWindow().getDecorView(), title).performClick();
		return Robolectric.buildActivity(TsouListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static void type(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Logs the demo user in on the login screen the form opened. */
	static void logIn(Activity form) throws Exception {
		Intent login = shadowOf(form).getNextStartedActivity();
		assertEquals(LoadOrRegister.class.getName(), login.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(LoadOrRegister.class, login).setup().get();
		type(screen, R.id.load_userName_edit, "demo");
		type(screen, R.id.load_userPw_edit, "123456");
		screen.findViewById(R.id.userload_login).performClick();
		AppHost.waitUntil(() -> screen.isFinishing());
	}

	/** The message of the prompt dialog on show. */
	static String prompt() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void aSupplyEntryPublishedFromItsListShowsThereOnReturn() throws Exception {
		final Activity list = openChannel("供求信息");
		final TextView publish = (TextView) list.findViewById(R.id.main_right_btn);
		AppHost.waitUntil(() -> publish.getVisibility() == View.VISIBLE);
		assertEquals("发布", publish.getText().toString());
		publish.performClick();
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).clearNextStartedActivities();
		assertEquals(EditNeedsFbActivity.class.getName(), open.intent.getComponent().getClassName());

		final Activity form = Robolectric.buildActivity(EditNeedsFbActivity.class, open.intent).setup().get();
		type(form, R.id.edit_needs_title, "出售自家土鸡蛋");
		type(form, R.id.edit_needs_content, "散养土鸡蛋，每天新鲜。");
		type(form, R.id.edit_needs_name, "李四");
		type(form, R.id.edit_needs_tel, "13800");
		type(form, R.id.edit_needs_address, "邹城市钢山街道");
		form.findViewById(R.id.btn_needs_send).performClick();
		assertEquals("联系电话长度不正确", prompt());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		type(form, R.id.edit_needs_tel, "1380000");
		form.findViewById(R.id.btn_needs_send).performClick();
		logIn(form);
		form.findViewById(R.id.btn_needs_send).performClick();
		AppHost.waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
		AppHost.waitUntil(() -> AppHost.texts(list.getWindow().getDecorView()).contains("出售自家土鸡蛋"));
	}

	@Test
	public void aForumPostPublishedFromItsListShowsThereOnReturn() throws Exception {
		// This app's configuration keeps the forum's publish button hidden; an app that lets its
		// users post sets BLOG_HAS_SEND.
		TsouConfig.BLOG_HAS_SEND = true;
		try {
			final Activity list = openChannel("邹城论坛");
			final TextView publish = (TextView) list.findViewById(R.id.main_right_btn);
			assertEquals("发布", publish.getText().toString());
			publish.performClick();
			ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
			shadowOf(list).clearNextStartedActivities();
			assertEquals(EditBBSReport.class.getName(), open.intent.getComponent().getClassName());
			assertEquals(EditBBSReport.TASK_BBSREPORT, open.intent.getIntExtra("Extra", 0));

			final Activity form = Robolectric.buildActivity(EditBBSReport.class, open.intent).setup().get();
			type(form, R.id.edit_bbs_title, "哪里能买到正宗的菜煎饼");
			form.findViewById(R.id.btn_bbs_send).performClick();
			assertEquals("请输入内容", prompt());
			type(form, R.id.edit_bbs_content, "想找一家老字号，求推荐。");
			form.findViewById(R.id.btn_bbs_send).performClick();
			logIn(form);
			form.findViewById(R.id.btn_bbs_send).performClick();
			AppHost.waitUntil(() -> form.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

			shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
			AppHost.waitUntil(() -> AppHost.texts(list.getWindow().getDecorView()).contains("哪里能买到正宗的菜煎饼"));
		} finally {
			TsouConfig.BLOG_HAS_SEND = false;
		}
	}
}
