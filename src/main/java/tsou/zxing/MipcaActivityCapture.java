/*
 * Stand-in for the zxing QR code capture screen: scanning needs a camera, which this build does
 * not drive, so the screen only says that scanning is not available on this device.
 */
package tsou.zxing;

import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouActivity;
import tsou.lib.util.HelpClass;

/**
 * The scan tab's screen.
 */
public class MipcaActivityCapture extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_activity_capture);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.acta_capture_title);
		}
	}
}
