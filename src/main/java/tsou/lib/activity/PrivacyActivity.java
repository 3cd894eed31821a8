package tsou.lib.activity;

import android.os.Bundle;

import tsou.lib.R;

/**
 * The terms and privacy policy page. Its title and text are those of MyQRActivity.initView, which
 * fills R.id.privacy_text of this page's layout.
 */
public class PrivacyActivity extends MyQRActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_activity);
		initView();
	}
}
