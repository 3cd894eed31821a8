/*
 * Drives the app's More tab under Robolectric and checks its entries, the second help page, the QR
 * code screen, sharing, feedback and the push switch. openMore launches the tab host and waits
 * until the start screen's data has arrived: three help entries, and push switched on in
 * MyPreference. Only then does it tap the More tab, and both tests begin from that screen. The
 * second test sets the static TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING flag to true and resets it
 * to false in a finally block, so the first test sees the value that hides the push row.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.find;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.show;
import static tsou.UserSteps.texts;
import static tsou.UserSteps.type;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.MyPreference;
import tsou.notification.TsouNotificationService;
import tsou.widget.XImageView;

/** The More tab's help pages, platform QR code, recommending the app, feedback and push switch. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * Returns the tab's screen as a plain Activity so the caller can assert its concrete class
	 * itself.
	 */
	private static Activity openMore() throws Exception {
		final MainTabhostActivity host = UserSteps.launch();
		// the help list and the server's push switch, which the start screen asked for
		AppHost.waitUntil(() -> StaticConstant.SETTING_ABOUT_DATA.size() == 3 && new MyPreference(host).ispushopen);
		return UserSteps.tapTab(host, UserSteps.MORE, Activity.class);
	}

	/** The loaded picture of an image view, null while there is none. */
	private static Bitmap picture(ImageView view) {
		// A null drawable also fails the instanceof check, so a view with no image yields null
		// rather than throwing.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void helpPagesQrCodeRecommendationAndFeedback() throws Exception {
		final Activity more = openMore();
		assertTrue(more instanceof MainSettingActivity);
		List<String> texts = texts(more);
		assertTrue(texts.containsAll(Arrays.asList("关于我们", "使用帮助", "免责声明", "平台二维码", "推荐给好友", "意见反馈")));
		// With the push flag left false, the push row is not part of the menu.
		assertFalse(texts.contains("消息推送"));

		((ViewGroup) more.findViewById(R.id.setting_about_layout)).getChildAt(1).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		assertEquals("使用帮助", help.getStringExtra("ExtraTitle"));
		// Robolectric only records the started intent, so show builds the web page activity from
		// it.
		Activity page = show(WebViewShow.class, help);
		assertEquals("http://appserver.example/MobiSoft/Help_Page?id=2", shadowOf(find(page, WebView.class)).getLastLoadedUrl());

		more.findViewById(R.id.setting_qr).performClick();
		Activity qr = UserSteps.next(more, MyQRActivity.class);
		final XImageView code = find(qr, XImageView.class);
		// The wait needs a square bitmap, not merely any drawable, before the size is read.
		AppHost.waitUntil(() -> picture(code) != null && picture(code).getWidth() == picture(code).getHeight());
		Bitmap picture = picture(code);
		// the server draws the code of the app's address at the size the screen asks for
		assertEquals(200, picture.getWidth());

		more.findViewById(R.id.setting_share).performClick();
		Intent chooser = shadowOf(more).getNextStartedActivity();
		// Sharing goes through the system chooser, and the real share intent travels inside it as
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/519j1y"));

		more.findViewById(R.id.setting_feedback).performClick();
		Intent feedback = shadowOf(more).getNextStartedActivity();
		// Feedback opens the same EditBBSReport form used for forum posts, chosen by the task code
		// in the "Extra" extra.
		assertEquals(EditBBSReport.TASK_FEEDBACK, feedback.getIntExtra("Extra", 0));
		final Activity form = show(EditBBSReport.class, feedback);
		type(form, R.id.edit_bbs_content, "希望增加公交到站提醒。");
		form.findViewById(R.id.btn_bbs_send).performClick();
		// Content alone is refused with the missing-title prompt.
		assertEquals("请输入标题", prompt());
		type(form, R.id.edit_bbs_title, "建议");
		form.findViewById(R.id.btn_bbs_send).performClick();
		// The form closes only once the send has been answered; the success toast is read after
		// that.
		AppHost.waitUntil(() -> form.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePushSwitchWhereTheAppShowsItStopsAndStartsThePushService() throws Exception {
		// Turns the push row on for this test only; the finally block resets the flag.
		TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING = true;
		try {
			Activity more = openMore();
			CheckBox check = (CheckBox) more.findViewById(R.id.setting_push).findViewById(R.id.setting_item_check);
			assertTrue(check.isChecked());
			Application app = RuntimeEnvironment.getApplication();
			// Services started during launch are cleared, so the start check below can only see
			// the one caused by the second click.
			shadowOf(app).clearStartedServices();

			// The first click turns push off: the preference is saved as false and the
			// notification service is stopped.
			more.findViewById(R.id.setting_push).performClick();
			assertFalse(new MyPreference(more).ispushopen);
			assertEquals(TsouNotificationService.class.getName(),
					shadowOf(app).getNextStoppedService().getComponent().getClassName());
			// The second click turns push back on, saves true and starts the service again.
			more.findViewById(R.id.setting_push).performClick();
			assertTrue(new MyPreference(more).ispushopen);
			assertEquals(TsouNotificationService.class.getName(),
					shadowOf(app).getNextStartedService().getComponent().getClassName());
		} finally {
			TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING = false;
		}
	}
}
