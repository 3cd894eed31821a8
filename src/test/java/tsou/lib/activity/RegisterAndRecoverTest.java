/*
 * Tests registration, its field checks, password recovery and the terms page, all reached from the
 * Personal tab's login page. In LoadOrRegister the login page and the registration form live in
 * one activity, and main_right_btn switches between them, so the tests toggle that button instead
 * of following new activities. Outcomes are checked against the test server with server(...).
 * Network failure is staged by pointing http.proxyPort at port 1 and restoring it in a finally
 * block.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tsou.UserSteps.PERSONAL;
import static tsou.UserSteps.current;
import static tsou.UserSteps.fillRegister;
import static tsou.UserSteps.launch;
import static tsou.UserSteps.next;
import static tsou.UserSteps.prompt;
import static tsou.UserSteps.register;
import static tsou.UserSteps.server;
import static tsou.UserSteps.tapTab;
import static tsou.UserSteps.text;
import static tsou.UserSteps.type;
import static tsou.UserSteps.waitToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** Registration, password recovery and the terms page, from the Personal tab's login page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		MainTabhostActivity host = launch();
		LoadOrRegister page = tapTab(host, PERSONAL, LoadOrRegister.class);
		// The password contains "&", which must reach the server intact; the lookup at the end
		// sends it encoded as %26.
		register(page, "reg7user", "secret&7", "reg7user@example.com");
		waitToast("注册成功！");
		// After registering, the login fields hold the new account's credentials, which the later
		// login uses.
		assertEquals("secret&7", text(page, R.id.load_userPw_edit));

		page.findViewById(R.id.main_right_btn).performClick();
		fillRegister(page, "reg7user", "other77", "other77", "x@example.com", "", true);
		page.findViewById(R.id.register_btn).performClick();
		// A taken user name is refused by the server; an empty phone number passes the form's own
		// checks.
		waitToast("该用户已存在！！");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			// With the connection broken, the same form reports a failed registration instead of
			// the duplicate message.
			page.findViewById(R.id.register_btn).performClick();
			waitToast("注册失败！");
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		page.findViewById(R.id.main_right_btn).performClick();
		page.findViewById(R.id.userload_login).performClick();
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
		// New accounts get ids above 501, the id of the account that already exists.
		assertTrue(Integer.parseInt(AppShareData.userId) > 501);
		assertEquals(AppShareData.userId, server("User_Log?username=reg7user&password=secret%267"));
	}

	/** checkInformation: each field's rule with its message, in the order the form checks them. */
	@Test
	public void registrationChecksEveryField() throws Exception {
		LoadOrRegister page = tapTab(launch(), PERSONAL, LoadOrRegister.class);
		page.findViewById(R.id.main_right_btn).performClick();
		// Each row holds name, password, repeat, email, phone and the expected message, and breaks
		// one rule while every field before it is valid. The rows show the boundaries: names of 2
		// and 21 characters are refused, as are passwords of 5 and 13 characters and a 10-digit
		// phone.
		String[][] cases = {
				{ "", "secret7", "secret7", "a@example.com", "", "请输入用户名" },
				{ "ab", "secret7", "secret7", "a@example.com", "", "用户名长度不得少于3位" },
				{ "abcdefghijklmnopqrstu", "secret7", "secret7", "a@example.com", "", "用户名长度不得多于20位" },
				{ "abc", "", "secret7", "a@example.com", "", "请输入密码" },
				{ "abc", "12345", "12345", "a@example.com", "", "密码长度不得少于6位" },
				{ "abc", "1234567890123", "1234567890123", "a@example.com", "", "密码长度不得多于12位" },
				{ "abc", "secret7", "", "a@example.com", "", "请再次输入密码" },
				{ "abc", "secret7", "secret8", "a@example.com", "", "两次输入的密码不一致" },
				{ "abc", "secret7", "secret7", "", "", "请输入邮箱" },
				{ "abc", "secret7", "secret7", "a@example", "", "邮箱格式不正确" },
				{ "abc", "secret7", "secret7", "a@example.com", "1380000000", "手机号码长度不正确" } };
		for (String[] c : cases) {
			fillRegister(page, c[0], c[1], c[2], c[3], c[4], true);
			page.findViewById(R.id.register_btn).performClick();
			// The failure message names the case by its name, password and email.
			assertEquals(c[0] + "/" + c[1] + "/" + c[3], c[5], prompt());
		}
		// Every field is valid but the terms box is left unchecked.
		fillRegister(page, "abc", "secret7", "secret7", "a@example.com", "13800000000", false);
		page.findViewById(R.id.register_btn).performClick();
		assertEquals("请勾选使用条款和隐私政策", prompt());
	}

	@Test
	public void findPasswordAndPrivacyFromTheLoginPage() throws Exception {
		LoadOrRegister page = tapTab(launch(), PERSONAL, LoadOrRegister.class);

		page.findViewById(R.id.load_findPw).performClick();
		final FindPassword find = next(page, FindPassword.class);
		type(find, R.id.find_pw_username, "demo");
		type(find, R.id.find_pw_email, "other@example.com");
		find.findViewById(R.id.find_pw_submit).performClick();
		// The email must match the one given at registration.
		assertEquals("邮箱与注册时填写的不一致", prompt());
		type(find, R.id.find_pw_email, "demo@example.com");
		find.findViewById(R.id.find_pw_submit).performClick();
		waitToast("重设密码的邮件已发送，请查收邮箱");
		// After the mail is sent, the recovery screen closes.
		assertTrue(find.isFinishing());

		// Switches to the registration form, where the terms link is.
		page.findViewById(R.id.main_right_btn).performClick();
		page.findViewById(R.id.load_privacy).performClick();
		PrivacyActivity privacy = next(page, PrivacyActivity.class);
		assertEquals("条款和隐私政策", text(privacy, R.id.main_title_tv));
		String text = text(privacy, R.id.privacy_text);
		assertTrue(text, text.startsWith("1、隐私权保护声明"));
	}
}
