package tsou.lib.activity;

import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouViewActivity;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.lib.view.TsouListView;

/**
 * The Share tab's screen: the list of what the user has shared, hosted like TsouListActivity.
 */
public class TypeOtherActivity extends TsouViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getString(R.string.my_share);
		mView = new TsouListView(mContext, new Skip(mContext).getListIntent(TypeConstant.SHARE,
				TypeConstant.ID_0, "", title));
		setContentView(mView.getView());
		mMainTitleView.setText(title);
	}
}
