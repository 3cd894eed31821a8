package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tsou.lib.activity.PersonalTab.dialogMessage;
import static tsou.lib.activity.PersonalTab.fillRegister;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tsou.AppHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;

/** J23 registration, J24 password recovery and the terms page, from the Personal tab's login page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		AppShareData.userId = "";
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		MainTabhostActivity host = PersonalTab.startApp();
		LoadOrRegister page = PersonalTab.tapPersonal(host, LoadOrRegister.class);
		PersonalTab.register(page, "reg7user", "secret7", "reg7user@example.com");
		PersonalTab.waitToast("注册成功！");
		assertEquals("secret7", PersonalTab.text(page, R.id.load_userPw_edit));

		page.findViewById(R.id.main_right_btn).performClick();
		fillRegister(page, "reg7user", "other77", "other77", "x@example.com", "", true);
		page.findViewById(R.id.register_btn).performClick();
		PersonalTab.waitToast("该用户已存在！！");

		page.findViewById(R.id.main_right_btn).performClick();
		page.findViewById(R.id.userload_login).performClick();
		AppHost.waitUntil(() -> PersonalTab.current(host) instanceof PersonalCenterActivity);
		assertTrue(Integer.parseInt(AppShareData.userId) > 501);
	}

	/** checkInformation: each field's rule with its message, in the order the form checks them. */
	@Test
	public void registrationChecksEveryField() throws Exception {
		MainTabhostActivity host = PersonalTab.startApp();
		LoadOrRegister page = PersonalTab.tapPersonal(host, LoadOrRegister.class);
		page.findViewById(R.id.main_right_btn).performClick();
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
			assertEquals(c[0] + "/" + c[1] + "/" + c[3], c[5], dialogMessage());
		}
		fillRegister(page, "abc", "secret7", "secret7", "a@example.com", "13800000000", false);
		page.findViewById(R.id.register_btn).performClick();
		assertEquals("请勾选使用条款和隐私政策", dialogMessage());
	}

	@Test
	public void findPasswordAndPrivacyFromTheLoginPage() throws Exception {
		MainTabhostActivity host = PersonalTab.startApp();
		LoadOrRegister page = PersonalTab.tapPersonal(host, LoadOrRegister.class);

		page.findViewById(R.id.load_findPw).performClick();
		final FindPassword find = PersonalTab.follow(page, FindPassword.class);
		PersonalTab.type(find, R.id.find_pw_username, "demo");
		PersonalTab.type(find, R.id.find_pw_email, "other@example.com");
		find.findViewById(R.id.find_pw_submit).performClick();
		assertEquals("邮箱与注册时填写的不一致", dialogMessage());
		PersonalTab.type(find, R.id.find_pw_email, "demo@example.com");
		find.findViewById(R.id.find_pw_submit).performClick();
		PersonalTab.waitToast("重设密码的邮件已发送，请查收邮箱");
		assertTrue(find.isFinishing());

		page.findViewById(R.id.main_right_btn).performClick();
		page.findViewById(R.id.load_privacy).performClick();
		PrivacyActivity privacy = PersonalTab.follow(page, PrivacyActivity.class);
		assertEquals("条款和隐私政策", PersonalTab.text(privacy, R.id.main_title_tv));
		String text = ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString();
		assertTrue(text, text.startsWith("1、隐私权保护声明"));
	}
}
