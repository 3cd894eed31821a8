/*
 * Checks the main tab host: moving through the five bottom tabs, Back returning to Home, quitting
 * through a dialog, restoring a special tab from saved state, and a second tab layout. Tests that
 * change statics in TsouConfig, AppShareData or StaticConstant put the old values back in a
 * finally block, so later tests see the original configuration. The back helper sends a Back
 * key-down event to the host.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.AppHost;
import tsou.UserSteps;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.BottomType;
import tsou.lib.util.TabManager;

/** The five bottom tabs, Back to Home, and quitting from Home. */
@RunWith(RobolectricTestRunner.class)
public class MainTabhostTabsTest {

	@Test
	public void tabsShowTheirScreensBackReturnsHomeAndQuitAsks() throws Exception {
		final MainTabhostActivity host = UserSteps.launch();
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.buttom_radioGroup);
		Class<?>[] screens = { MainSearchActivity.class, LoadOrRegister.class, MainHomeActivity.class,
				MainSettingActivity.class, MainHomeActivity.class };
		// The tabs are tapped in the order 1, 2, 3, 4, 0 and matched to screens by position, so
		// tabs 3 and 0 both show MainHomeActivity and are told apart only by their Extra value,
		// map or home.
		int[] order = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < order.length; i++) {
			final int tab = order[i];
			final Class<?> screen = screens[i];
			tabs.getChildAt(tab).performClick();
			// The wait needs both the tab position and the current screen to match, since one can
			// change before the other.
			AppHost.waitUntil(() -> TabManager.instance().getCurPosition() == tab
					&& screen.isInstance(UserSteps.current(host)));
			if (tab == 3 || tab == 0) {
				assertEquals(tab == 3 ? "map" : "home", UserSteps.current(host).getIntent().getStringExtra("Extra"));
			}
		}

		tabs.getChildAt(4).performClick();
		AppHost.waitUntil(() -> UserSteps.current(host) instanceof MainSettingActivity);
		// Back from tab 4 returns to Home, with tab 0 recorded and its button checked.
		back(host);
		AppHost.waitUntil(() -> UserSteps.current(host) instanceof MainHomeActivity);
		assertEquals(0, TabManager.instance().getCurPosition());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());

		// Back on Home brings up a dialog instead of leaving at once.
		back(host);
		final AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The neutral button closes the dialog and keeps the host running; the positive answer
		// below finishes it.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.waitUntil(() -> !ask.isShowing());
		assertFalse(host.isFinishing());
		back(host);
		UserSteps.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> host.isFinishing());
	}

	/**
	 * Recreated before the channels are loaded again, a special tab opens the channel kept in the
	 * saved state; an about list that has gone is asked for again.
	 */
	@Test
	public void recreatedSpecialTabOpensItsSavedChannel() throws Exception {
		UserSteps.launch();
		List<ChannelBean> all = AppShareData.channelList;
		BottomType[] tabs = TsouConfig.TAB_BOTTOM_TYPE;
		int[] specials = TsouConfig.SPECIAL_POS_ARRAY;
		List<TsouBean> about = StaticConstant.SETTING_ABOUT_DATA;
		Bundle saved = new Bundle();
		// The bundle holds the third channel under the key SpcialChannel1.
		saved.putSerializable("SpcialChannel1", all.get(2));
		try {
			TsouConfig.TAB_BOTTOM_TYPE = new BottomType[] { BottomType.HOME, BottomType.SPECIAL0 };
			TsouConfig.SPECIAL_POS_ARRAY = new int[] { -1, -1, -1 };
			// Clearing channelList while the host is built recreates it before channels are
			// loaded; the list comes back before the tab is opened.
			AppShareData.channelList = null;
			StaticConstant.SETTING_ABOUT_DATA = null;
			// setup(saved) passes the bundle as the saved instance state.
			MainTabhostActivity host = Robolectric.buildActivity(MainTabhostActivity.class).setup(saved).get();
			AppShareData.channelList = all;
			TabManager.instance().startTabActivity(1);
			// The opened tab uses the chid of the channel kept in the bundle.
			assertEquals(all.get(2).getChid(), UserSteps.current(host).getIntent().getStringExtra("ExtraChid"));
			// The about list was cleared before the host was built, so the test waits until it is
			// loaded again with three entries.
			AppHost.waitUntil(() -> StaticConstant.SETTING_ABOUT_DATA != null && StaticConstant.SETTING_ABOUT_DATA.size() == 3);
		} finally {
			TsouConfig.TAB_BOTTOM_TYPE = tabs;
			TsouConfig.SPECIAL_POS_ARRAY = specials;
			AppShareData.channelList = all;
			StaticConstant.SETTING_ABOUT_DATA = about;
		}
	}

	/** An app of the other tab layout, with the button that hides the bar on top, opens on Home. */
	@Test
	public void otherLayoutWithTheBarButtonOpensOnHome() throws Exception {
		UserSteps.launch();
		String cid = TsouConfig.APP_CID;
		boolean top = TsouConfig.TAB_SHOW_EXTRA_ITEM_ISTOP;
		try {
			TsouConfig.APP_CID = "1521";
			TsouConfig.TAB_SHOW_EXTRA_ITEM_ISTOP = true;
			MainTabhostActivity host = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
			assertTrue(UserSteps.current(host) instanceof MainHomeActivity);
			// With TAB_SHOW_EXTRA_ITEM_ISTOP set, bottom_bar2 must be visible.
			assertEquals(View.VISIBLE, host.findViewById(R.id.bottom_bar2).getVisibility());
		} finally {
			TsouConfig.APP_CID = cid;
			TsouConfig.TAB_SHOW_EXTRA_ITEM_ISTOP = top;
		}
	}

	private static void back(Activity host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
