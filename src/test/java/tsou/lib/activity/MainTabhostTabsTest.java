package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.util.TabManager;

/** J03: the five bottom tabs, Back to Home, and quitting from Home. */
@RunWith(RobolectricTestRunner.class)
public class MainTabhostTabsTest {

	@Test
	public void tabsShowTheirScreensBackReturnsHomeAndQuitAsks() throws Exception {
		final MainTabhostActivity host = UserSteps.launch();
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.buttom_radioGroup);
		Class<?>[] screens = { MainSearchActivity.class, LoadOrRegister.class, MainHomeActivity.class,
				MainSettingActivity.class, MainHomeActivity.class };
		int[] order = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < order.length; i++) {
			final int tab = order[i];
			final Class<?> screen = screens[i];
			tabs.getChildAt(tab).performClick();
			AppHost.waitUntil(() -> TabManager.instance().getCurPosition() == tab
					&& screen.isInstance(UserSteps.current(host)));
			if (tab == 3 || tab == 0) {
				assertEquals(tab == 3 ? "map" : "home", UserSteps.current(host).getIntent().getStringExtra("Extra"));
			}
		}

		tabs.getChildAt(4).performClick();
		AppHost.waitUntil(() -> UserSteps.current(host) instanceof MainSettingActivity);
		back(host);
		AppHost.waitUntil(() -> UserSteps.current(host) instanceof MainHomeActivity);
		assertEquals(0, TabManager.instance().getCurPosition());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

		back(host);
		final AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.waitUntil(() -> !ask.isShowing());
		assertFalse(host.isFinishing());
		back(host);
		UserSteps.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> host.isFinishing());
	}

	private static void back(Activity host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
