/*
 * Tests the Personal tab's login page, the session state that logging in writes to AppShareData
 * and MyPreference, and the personal centre that replaces the login page. Each test launches the
 * tab host; current(host) reports which activity the tab is showing now. A lost connection is
 * staged by setting the http.proxyPort system property to 1, and the saved port is restored in a
 * finally block.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.UserSteps.current;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.logInOnTab;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.text;
import static tsou.UserSteps.typeLogin;
import static tsou.UserSteps.waitToast;

import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.util.MyPreference;

/** Logging in, logging out and the personal centre, from the Personal tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalLoginTest {

	@Test
	public void loginFromThePersonalTabThenLogOut() throws Exception {
		MainTabhostActivity host = launch();
		LoadOrRegister login = tapTab(host, UserSteps.PERSONAL, LoadOrRegister.class);

		// Empty fields are refused in order: the user name first, then the password.
		typeLogin(login, "", "");
		assertEquals("请输入用户名", prompt());
		typeLogin(login, "demo", "");
		assertEquals("请输入密码", prompt());
		typeLogin(login, "nobody7", "123456");
		// An unknown name gets a toast; a wrong password instead puts an error on the password
		// field.
		waitToast("用户名不存在");
		final EditText password = (EditText) login.findViewById(R.id.load_userPw_edit);
		typeLogin(login, "demo", "654321");
		AppHost.waitUntil(() -> password.getError() != null);
		assertEquals("密码错误，请重新输入", password.getError().toString());
		// A failed login leaves AppShareData.userId empty.
		assertEquals("", AppShareData.userId);
		// Without an answer the login says so, instead of repeating the last one.
		password.setError(null);
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			typeLogin(login, "demo", "123456");
			waitToast("网络连接失败，请检查网络设置");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The error cleared before the offline attempt stays cleared, so that attempt did not
		// reuse the earlier wrong-password answer.
		assertNull(password.getError());

		typeLogin(login, "demo", "123456");
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
		// The account logged in here has id 501 on the test server.
		assertEquals("501", AppShareData.userId);
		assertEquals("demo", AppShareData.userName);
		MyPreference saved = new MyPreference(RuntimeEnvironment.getApplication());
		// The name and password are saved to MyPreference, and the login page is refilled from
		// them after logging out.
		assertEquals("demo", saved.userName);
		assertEquals("123456", saved.passWord);

		// Logging out, the tab goes back to the login page, with the remembered name and password.
		current(host).findViewById(R.id.my_logout).performClick();
		AppHost.waitUntil(() -> current(host) instanceof LoadOrRegister);
		assertEquals("", AppShareData.userId);
		assertEquals("demo", text(current(host), R.id.load_userName_edit));
		assertEquals("123456", text(current(host), R.id.load_userPw_edit));
	}

	/** The login gate: the Personal tab shows the login page only while no one is logged in. */
	@Test
	public void thePersonalTabAsksForALoginOnlyWhenLoggedOut() throws Exception {
		MainTabhostActivity host = launch();
		logInOnTab(host, "demo", "123456");
		// Going to the home tab and back shows the centre directly, without asking for a login
		// again.
		tapTab(host, UserSteps.HOME, MainHomeActivity.class);
		tapTab(host, UserSteps.PERSONAL, PersonalCenterActivity.class);

		// A personal centre that comes back while logged out closes itself.
		AppShareData.userId = "";
		// Clearing the id acts as a logout; a centre then built from this intent finishes during
		// its own creation.
		Intent centre = new Intent(host, PersonalCenterActivity.class);
		assertTrue(UserSteps.show(PersonalCenterActivity.class, centre).isFinishing());
	}

	/** The rows this app's configuration shows, each opening its screen. */
	@Test
	public void personalCentreRowsOpenTheirScreens() throws Exception {
		PersonalCenterActivity centre = logInOnTab(launch(), "demo", "123456");
		// The texts are read from the whole root view, so each row's arrow and the screen title at
		// the end are included.
		List<String> rows = AppHost.texts(centre.findViewById(R.id.my_material).getRootView());
		assertEquals(Arrays.asList("个人资料", "›", "我的评论", "›", "我的收藏", "›", "我的分享", "›", "收货地址", "›",
				"修改密码", "›", "退出登录", "›", "个人中心"), rows);

		// ids, screens and titles are parallel arrays. Shares and addresses open the same
		// TsouListActivity and differ only by their title. The password change passes no title,
		// hence null.
		int[] ids = { R.id.my_material, R.id.my_message_comment, R.id.my_collect, R.id.my_share,
				R.id.my_message_address, R.id.change_password };
		String[] screens = { "EditUserInfoActivity", "MainCommentActivity", "MainCollectionActivity",
				"TsouListActivity", "TsouListActivity", "EditPasswordActivity" };
		String[] titles = { "个人资料", "我的评论", "我的收藏", "我的分享", "收货地址", null };
		for (int i = 0; i < ids.length; i++) {
			centre.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(centre).getNextStartedActivity();
			assertEquals("tsou.lib.activity." + screens[i], intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getStringExtra("ExtraTitle"));
		}
	}
}
