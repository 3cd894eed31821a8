/*
 * Tests the profile editor and the password change, both reached from the personal centre and
 * checked against the test server. The profile test logs one account in and back out, then
 * registers another. This checks that the editor shows the new account's own name, score and
 * picture rather than the earlier user's. The password test goes through the form's checks and
 * hands its result back to the centre, which logs out; it then confirms that only the new password
 * logs in. logo reads the profile picture, and fill submits the three password fields.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.current;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.logInOnTab;
import static tsou.UserSteps.next;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.registerAndLogIn;
import static tsou.UserSteps.server;
import static tsou.UserSteps.show;
import static tsou.UserSteps.text;
import static tsou.UserSteps.type;
import static tsou.UserSteps.typeLogin;
import static tsou.UserSteps.waitToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** My profile and changing the password, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPasswordTest {

	/** After one user logs out and another logs in, the profile is the new user's own. */
	@Test
	public void profileShowsAndSavesTheRealName() throws Exception {
		MainTabhostActivity host = launch();
		PersonalCenterActivity demo = logInOnTab(host, "demo", "123456");
		demo.findViewById(R.id.my_material).performClick();
		final EditUserInfoActivity demoProfile = next(demo, EditUserInfoActivity.class);
		// Both the real name and the picture must have loaded before the picture is kept.
		AppHost.waitUntil(() -> "张三".equals(text(demoProfile, R.id.user_info_realname)) && logo(demoProfile) != null);
		// Kept for an identity comparison: the next profile must show a different bitmap object.
		final Bitmap demoLogo = logo(demoProfile);
		demo.findViewById(R.id.my_logout).performClick();

		PersonalCenterActivity centre = registerAndLogIn(host, "prof7user", "secret7");
		centre.findViewById(R.id.my_material).performClick();
		final EditUserInfoActivity profile = next(centre, EditUserInfoActivity.class);
		// A new account starts with score "0"; the != compares references, so a reused bitmap from
		// the earlier profile would fail.
		AppHost.waitUntil(() -> "0".equals(text(profile, R.id.user_info_score)) && logo(profile) != null
				&& logo(profile) != demoLogo);
		assertEquals("prof7user", text(profile, R.id.user_info_username));
		assertEquals("", text(profile, R.id.user_info_realname));

		profile.findViewById(R.id.user_info_save).performClick();
		// Saving with an empty real name is refused before any request is made.
		assertEquals("姓名不能为空", prompt());
		type(profile, R.id.user_info_realname, "李四");
		profile.findViewById(R.id.user_info_save).performClick();
		waitToast("保存成功");
		// The profile screen closes after saving, and the server's user record then shows the new
		// real name.
		assertTrue(profile.isFinishing());
		String user = server("User_Json?id=" + AppShareData.userId);
		assertTrue(user, user.contains("\"realname\":\"李四\""));
	}

	@Test
	public void changedPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		MainTabhostActivity host = launch();
		PersonalCenterActivity centre = registerAndLogIn(host, "pass7user", "first77");
		centre.findViewById(R.id.change_password).performClick();
		// Started for a result, so the centre can react once the change succeeds.
		Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
		final EditPasswordActivity form = show(EditPasswordActivity.class, request);

		fill(form, "first77", "second7", "second8");
		// Two different new passwords are caught on the form itself.
		assertEquals("两次输入的新密码不一致", prompt());
		fill(form, "wrong77", "second7", "second7");
		final EditText old = (EditText) form.findViewById(R.id.edit_pw_old);
		// A wrong old password is answered by the server as an error on the old-password field.
		AppHost.waitUntil(() -> old.getError() != null);
		assertEquals("原密码错误", old.getError().toString());
		fill(form, "first77", "second7", "second7");
		AppHost.waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Handing RESULT_OK to the centre makes it log out and return the tab to the login page.
		shadowOf(centre).receiveResult(request, Activity.RESULT_OK, null);
		AppHost.waitUntil(() -> current(host) instanceof LoadOrRegister);
		assertEquals("", AppShareData.userId);
		LoadOrRegister login = (LoadOrRegister) current(host);
		final EditText password = (EditText) login.findViewById(R.id.load_userPw_edit);
		typeLogin(login, "pass7user", "first77");
		// The old password is now refused with an error on the field; only the new one reaches the
		// centre.
		AppHost.waitUntil(() -> password.getError() != null);
		typeLogin(login, "pass7user", "second7");
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
	}

	private static Bitmap logo(Activity profile) {
		Drawable logo = ((ImageView) profile.findViewById(R.id.user_info_logo)).getDrawable();
		// The cast assumes that any picture set on the view is a BitmapDrawable; the method
		// returns null while none is set.
		return logo == null ? null : ((BitmapDrawable) logo).getBitmap();
	}

	/**
	 * Types the old password, the new one and its repeat, then submits, so every call runs the
	 * whole check again.
	 */
	private static void fill(Activity form, String old, String password, String again) {
		type(form, R.id.edit_pw_old, old);
		type(form, R.id.edit_pw_new, password);
		type(form, R.id.edit_pw_repeat, again);
		form.findViewById(R.id.edit_pw_submit).performClick();
	}
}
