package tsou.lib.activity;

import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouViewActivity;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.Skip;
import tsou.lib.view.TsouListView;

/**
 * The user's orders: the order list of TsouListView (pay, confirm receipt, open the details),
 * hosted like TsouListActivity.
 */
public class MainOrderActivity extends TsouViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getString(R.string.order);
		mView = new TsouListView(mContext, new Skip(mContext).getListIntent(TypeConstant.ORDER,
				TypeConstant.ID_0, "", title));
		setContentView(mView.getView());
		mMainTitleView.setText(title);
	}
}
