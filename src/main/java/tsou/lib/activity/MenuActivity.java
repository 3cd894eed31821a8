package tsou.lib.activity;

import android.os.Bundle;

import tsou.lib.base.TsouViewActivity;
import tsou.lib.view.MenuView;

/**
 * A menu channel (typeid "0"): its sub-channels shown by MenuView, as TsouListActivity shows
 * menu lists.
 */
public class MenuActivity extends TsouViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = new MenuView(mContext);
		setContentView(mView.getView());
	}
}
