package tsou.zxing;

import android.os.Bundle;

import tsou.lib.R;
import tsou.lib.base.TsouActivity;
import tsou.lib.util.HelpClass;

/**
 * The scan tab's screen. Scanning needs a camera, which it does not drive: it only says that
 * scanning is not available on this device.
 */
public class MipcaActivityCapture extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_activity_capture);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.capture_title);
		}
	}
}
