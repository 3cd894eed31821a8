/*
 * Activity base that forwards each lifecycle callback, activity result and key event to the
 * BaseView in mView before the superclass handling. Subclasses must assign mView before onStart,
 * the first forwarded callback, or each forward throws.
 */
package tsou.lib.base;

import android.content.Intent;
import android.view.KeyEvent;

import tsou.lib.view.BaseView;

public class TsouViewActivity extends TsouProtocolActivity {

	protected BaseView mView;

	public BaseView getView() {
		return mView;
	}

	@Override
	protected void onResume() {
		// Hands the superclass title bar views to the view before its onResume runs.
		mView.setMainRightView(mMainRightView);
		mView.setMainTitleSearchView(mTitleSearch_ex);
		isViewNON();
		mView.onResume();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		isViewNON();
		mView.onRestart();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		isViewNON();
		mView.onPause();
		super.onPause();
	}

	@Override
	protected void onStart() {
		isViewNON();
		mView.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		isViewNON();
		mView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		isViewNON();
		mView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		isViewNON();
		mView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		isViewNON();
		boolean b = mView.dispatchKeyEvent(event);
		// The view gets first chance at the key; default handling runs only when it returns false.
		if (!b) {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	private void isViewNON() {
		if (mView == null) {
			throw new NullPointerException("mView is null");
		}
	}
}
