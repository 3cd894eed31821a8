package tsou.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.api.sns.UMSnsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Share panel: lets the user pick one of the platforms the app enables (WeChat, WeChat moments,
 * QQ, QQ zone, e-mail, SMS) and hands the text and link to it. E-mail and SMS go to the phone's
 * mail and message apps; the social platforms go through UMSnsService. The platform app ids and
 * keys are those the platforms' SDKs register; this panel does not need them.
 */
public class UMShareUtil {

	private Activity mActivity;
	private List<String> mPlatforms = new ArrayList<String>();

	private static final String WEIXIN = "微信好友";
	private static final String WX_CIRCLE = "微信朋友圈";
	private static final String QQ = "QQ好友";
	private static final String QZONE = "QQ空间";
	private static final String EMAIL = "邮件";
	private static final String SMS = "短信";

	public UMShareUtil(Activity activity, String wxId, String wxKey, String qqId, String qqKey, boolean hasQZone,
			boolean hasWxCircle, boolean hasEmail, boolean hasSms, boolean hasQQ, boolean hasWeixin) {
		mActivity = activity;
		if (hasWeixin) {
			mPlatforms.add(WEIXIN);
		}
		if (hasWxCircle) {
			mPlatforms.add(WX_CIRCLE);
		}
		if (hasQQ) {
			mPlatforms.add(QQ);
		}
		if (hasQZone) {
			mPlatforms.add(QZONE);
		}
		if (hasEmail) {
			mPlatforms.add(EMAIL);
		}
		if (hasSms) {
			mPlatforms.add(SMS);
		}
	}

	/**
	 * Shares text followed by url. With no platform enabled the text goes straight to
	 * UMSnsService.
	 */
	public void share(final String text, final String url) {
		final String message = text + " " + url;
		if (mPlatforms.isEmpty()) {
			UMSnsService.share(mActivity, message, null);
			return;
		}
		new AlertDialog.Builder(mActivity).setTitle("分享到")
				.setItems(mPlatforms.toArray(new String[mPlatforms.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String platform = mPlatforms.get(which);
						if (EMAIL.equals(platform)) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
							intent.putExtra(Intent.EXTRA_SUBJECT, text);
							intent.putExtra(Intent.EXTRA_TEXT, message);
							mActivity.startActivity(Intent.createChooser(intent, platform));
						} else if (SMS.equals(platform)) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
							intent.putExtra("sms_body", message);
							mActivity.startActivity(Intent.createChooser(intent, platform));
						} else {
							UMSnsService.share(mActivity, message, null);
						}
					}
				}).setNegativeButton(tsou.lib.R.string.cancel, null).show();
	}
}
