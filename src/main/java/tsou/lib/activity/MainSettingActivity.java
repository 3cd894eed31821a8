/*
 * Fixed rows are looked up in initView and routed by view id through the single onClick. The about
 * rows come from StaticConstant.SETTING_ABOUT_DATA and each opens its help page in WebViewShow.
 * The push row swaps its arrow for a checkbox bound to the stored "ispushopen" preference, and
 * toggling it stores the choice and starts or stops TsouNotificationService. Sharing picks the
 * system chooser, the share util or the SNS service by config.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.api.sns.UMSnsService;

import java.util.ArrayList;

import tsou.lib.R;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Utils;
import tsou.notification.TsouNotificationService;

/**
 * The More/Settings page: one row per "about" page of the help list, then the platform QR code,
 * recommending the app, feedback, and (when the app allows it) the push switch and the personal
 * centre.
 */
public class MainSettingActivity extends TsouProtocolActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout mAboutLayout;
	private CheckBox mPushCheck;
	private MyPreference mPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		initView();
	}

	private void initView() {
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.setting_title);
		}
		mAboutLayout = (LinearLayout) findViewById(R.id.setting_about_layout);
		// The personal row gets its text and listener even when the config flag hides it.
		initRow(R.id.setting_personal, R.string.setting_personal).setVisibility(
				TsouConfig.SETTING_IS_PERSONAL_IN_SETTING ? VISIBLE : GONE);
		initRow(R.id.setting_qr, R.string.setting_qr);
		initRow(R.id.setting_share, R.string.setting_share);
		initRow(R.id.setting_feedback, R.string.setting_feedback);
		// mPreference and mPushCheck are set only when push is allowed; otherwise the row is
		// hidden, so its click, which uses mPushCheck, cannot happen.
		View push = initRow(R.id.setting_push, R.string.setting_push);
		if (TsouConfig.SETTING_IS_PUSHOPEN_IN_SETTING) {
			mPreference = new MyPreference(this);
			push.findViewById(R.id.setting_item_arrow).setVisibility(GONE);
			mPushCheck = (CheckBox) push.findViewById(R.id.setting_item_check);
			mPushCheck.setVisibility(VISIBLE);
			// The state is set before the listener is attached, so showing the stored choice does
			// not restart or stop the service.
			mPushCheck.setChecked(mPreference.ispushopen);
			mPushCheck.setOnCheckedChangeListener(this);
		} else {
			push.setVisibility(GONE);
		}
	}

	private View initRow(int id, int textId) {
		// Each id must be a row layout that holds a setting_item_text view.
		View row = findViewById(id);
		((TextView) row.findViewById(R.id.setting_item_text)).setText(textId);
		row.setOnClickListener(this);
		return row;
	}

	/**
	 * The help list may still be loading when the page opens, so its rows are rebuilt each time
	 * the page shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps rows from doubling each time the page resumes.
		mAboutLayout.removeAllViews();
		// The loop walks a copy of the shared list, so the list itself is not iterated while other
		// code may change it.
		for (final TsouBean bean : new ArrayList<TsouBean>(StaticConstant.SETTING_ABOUT_DATA)) {
			View row = View.inflate(this, R.layout.main_setting_item, null);
			((TextView) row.findViewById(R.id.setting_item_text)).setText(bean.getTitle());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For an entry with id "5" the page is sPortServe() + "Help_Page?id=5", titled
					// with the entry's title.
					startActivity(new Intent(mContext, WebViewShow.class)
							.putExtra("ExtraWebUrl", NetworkConstant.sPortServe() + "Help_Page?id=" + bean.getId())
							.putExtra("ExtraTitle", bean.getTitle()));
				}
			});
			mAboutLayout.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_personal) {
			if (isUserLogin()) {
				startActivity(new Intent(this, PersonalCenterActivity.class)
						.putExtra("ExtraHasBack", true));
			} else {
				startActivity(new Intent(this, LoadOrRegister.class)
						.putExtra("Extra", LoadOrRegister.TASK_TO_PERSONAL_CENTER)
						.putExtra("ExtraHasBack", true));
			}
		} else if (v.getId() == R.id.setting_qr) {
			startActivity(new Intent(this, MyQRActivity.class));
		} else if (v.getId() == R.id.setting_share) {
			shareApp();
		} else if (v.getId() == R.id.setting_feedback) {
			startActivity(new Intent(this, EditBBSReport.class)
					.putExtra("Extra", EditBBSReport.TASK_FEEDBACK));
		} else if (v.getId() == R.id.setting_push) {
			// Toggling the checkbox fires onCheckedChanged, so a tap on the row and a tap on the
			// box take the same path.
			mPushCheck.toggle();
		}
	}

	/**
	 * Stores the push choice and starts or stops the push service to match.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The preference is written before the service is started or stopped, so the stored choice
		// matches the service state.
		mPreference.editor.putBoolean("ispushopen", isChecked).commit();
		if (isChecked) {
			((TsouApplication) getApplication()).saveObject(
					NetworkChangeBroadcastReceiver.sIntentData, "NotifyData");
			startService(TsouNotificationService.getStartIntent(this,
					NetworkChangeBroadcastReceiver.sIntentData));
		} else {
			stopService(new Intent(this, TsouNotificationService.class));
		}
	}

	/**
	 * Recommends the app with its download link, through the system share sheet or the share
	 * SDK, as the side menu's "share the app" entry does.
	 */
	private void shareApp() {
		String indent = TsouConfig.APP_SHARE_URL_INDENT;
		String url = indent.startsWith("http") ? indent : "http://app.example/" + indent;
		String shareText = "我正在使用“" + getString(R.string.app_name)
				+ "”,这是一款非常好的软件，推荐给你哦！下载地址 " + url;
		if (TsouConfig.SETTING_SHARE_IN_SYSTEM) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
		} else if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
			// This path gets both the recommendation text and the link.
			Utils.getUmShareUtil(this).share(shareText, url);
		} else {
			// This path sends only the URL wrapped in a link tag, without the recommendation text.
			UMSnsService.share(this, "<a href='" + url + "'>" + url + "</a>", null);
		}
	}
}
