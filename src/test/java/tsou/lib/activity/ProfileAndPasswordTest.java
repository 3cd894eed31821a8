package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.lib.activity.PersonalTab.current;
import static tsou.lib.activity.PersonalTab.dialogMessage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** J25 my profile and J26 changing the password, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPasswordTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppShareData.userId = "";
	}

	@Test
	public void profileShowsAndSavesTheRealName() throws Exception {
		MainTabhostActivity host = PersonalTab.startApp();
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(host, "prof7user", "secret7");
		centre.findViewById(R.id.my_material).performClick();
		final EditUserInfoActivity profile = PersonalTab.follow(centre, EditUserInfoActivity.class);
		AppHost.waitUntil(() -> "0".equals(PersonalTab.text(profile, R.id.user_info_score)));
		assertEquals("prof7user", PersonalTab.text(profile, R.id.user_info_username));
		assertEquals("", PersonalTab.text(profile, R.id.user_info_realname));

		profile.findViewById(R.id.user_info_save).performClick();
		assertEquals("姓名不能为空", dialogMessage());
		PersonalTab.type(profile, R.id.user_info_realname, "李四");
		profile.findViewById(R.id.user_info_save).performClick();
		PersonalTab.waitToast("保存成功");
		assertTrue(profile.isFinishing());
		String user = get("http://appserver.example/MobiSoft/User_Json?id=" + AppShareData.userId);
		assertTrue(user, user.contains("\"realname\":\"李四\""));
	}

	@Test
	public void changedPasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		MainTabhostActivity host = PersonalTab.startApp();
		PersonalCenterActivity centre = PersonalTab.registerAndLogIn(host, "pass7user", "first77");
		centre.findViewById(R.id.change_password).performClick();
		Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
		final EditPasswordActivity form = Robolectric.buildActivity(EditPasswordActivity.class, request).setup().get();

		fill(form, "first77", "second7", "second8");
		assertEquals("两次输入的新密码不一致", dialogMessage());
		fill(form, "wrong77", "second7", "second7");
		final EditText old = (EditText) form.findViewById(R.id.edit_pw_old);
		AppHost.waitUntil(() -> old.getError() != null);
		assertEquals("原密码错误", old.getError().toString());
		fill(form, "first77", "second7", "second7");
		AppHost.waitUntil(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		shadowOf(centre).receiveResult(request, Activity.RESULT_OK, null);
		AppHost.waitUntil(() -> current(host) instanceof LoadOrRegister);
		assertEquals("", AppShareData.userId);
		LoadOrRegister login = (LoadOrRegister) current(host);
		final EditText password = (EditText) login.findViewById(R.id.load_userPw_edit);
		PersonalTab.typeLogin(login, "pass7user", "first77");
		AppHost.waitUntil(() -> password.getError() != null);
		PersonalTab.typeLogin(login, "pass7user", "second7");
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
	}

	private static void fill(Activity form, String old, String password, String again) {
		PersonalTab.type(form, R.id.edit_pw_old, old);
		PersonalTab.type(form, R.id.edit_pw_new, password);
		PersonalTab.type(form, R.id.edit_pw_repeat, again);
		form.findViewById(R.id.edit_pw_submit).performClick();
	}

	/** A page of the content server, as the app's HTTP client gets it. */
	static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	static String read(InputStream in) throws Exception {
		try {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
