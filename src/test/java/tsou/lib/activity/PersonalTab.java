package tsou.lib.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.AppHost;
import tsou.lib.R;

/**
 * The steps of issue 7's tests as a user takes them: the app from its launcher, the Personal tab,
 * the login and registration forms, and what the screens then show.
 */
final class PersonalTab {
	/** Position of the Personal tab in this app's bottom bar (HOME, SEARCH, PERSEONAL, MAP, MORE). */
	private static final int PERSONAL = 2;

	private PersonalTab() {
	}

	/** Starts the app from its launcher and waits for the Home tab. */
	static MainTabhostActivity startApp() throws Exception {
		final AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		AppHost.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		final MainTabhostActivity host = Robolectric.buildActivity(MainTabhostActivity.class, next).setup().get();
		AppHost.waitUntil(() -> current(host) instanceof MainHomeActivity);
		return host;
	}

	static Activity current(MainTabhostActivity host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab and waits until it shows a page of the given class. */
	static <T extends Activity> T tapTab(final MainTabhostActivity host, int position, final Class<T> page)
			throws Exception {
		((RadioGroup) host.findViewById(R.id.buttom_radioGroup)).getChildAt(position).performClick();
		AppHost.waitUntil(() -> page.isInstance(current(host)));
		return page.cast(current(host));
	}

	static <T extends Activity> T tapPersonal(MainTabhostActivity host, Class<T> page) throws Exception {
		return tapTab(host, PERSONAL, page);
	}

	/** Types name and password into the login page and taps Login. */
	static void typeLogin(Activity login, String name, String password) {
		type(login, R.id.load_userName_edit, name);
		type(login, R.id.load_userPw_edit, password);
		login.findViewById(R.id.userload_login).performClick();
	}

	/** Logs in from the Personal tab's login page and waits for the personal centre in the tab. */
	static PersonalCenterActivity logIn(MainTabhostActivity host, String name, String password) throws Exception {
		typeLogin(tapPersonal(host, LoadOrRegister.class), name, password);
		AppHost.waitUntil(() -> current(host) instanceof PersonalCenterActivity);
		return (PersonalCenterActivity) current(host);
	}

	/**
	 * Registers a new account on the login page's register view (terms ticked) and waits until
	 * the page is back on login with the name filled in.
	 */
	static void register(final LoadOrRegister page, final String name, String password, String email) throws Exception {
		page.findViewById(R.id.main_right_btn).performClick();
		fillRegister(page, name, password, password, email, "", true);
		page.findViewById(R.id.register_btn).performClick();
		AppHost.waitUntil(() -> name.equals(text(page, R.id.load_userName_edit)));
	}

	static void fillRegister(Activity page, String name, String password, String again, String email, String phone,
			boolean agree) {
		type(page, R.id.register_userName_edit, name);
		type(page, R.id.register_pw_edit, password);
		type(page, R.id.register_pwAgain_edit, again);
		type(page, R.id.register_userEmail_edit, email);
		type(page, R.id.register_phoneNum_edit, phone);
		((CheckBox) page.findViewById(R.id.auto_agree)).setChecked(agree);
	}

	/** Registers a new account and logs in with it from the Personal tab. */
	static PersonalCenterActivity registerAndLogIn(MainTabhostActivity host, String name, String password)
			throws Exception {
		register(tapPersonal(host, LoadOrRegister.class), name, password, name + "@example.com");
		return logIn(host, name, password);
	}

	static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with this text. */
	static void waitToast(final String text) throws Exception {
		AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the dialog shown last (a prompt or a confirmation), then closes it. */
	static String dialogMessage() throws Exception {
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	/** Builds the screen the activity started last and hands it back. */
	static <T extends Activity> T follow(Activity from, Class<T> page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!page.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(page, intent).setup().get();
	}
}
