package tsou.lib.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Utils;

/**
 * My profile: the avatar, the user name and the points, and the real name, which the user can
 * change and save (User_Edit). The profile shown at once is the one kept from the login; it is
 * then read again from User_Json.
 */
public class EditUserInfoActivity extends TsouProtocolActivity implements View.OnClickListener {

	private ImageView mLogoView;
	private TextView mScoreView;
	private EditText mRealnameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info);
		mLogoView = (ImageView) findViewById(R.id.user_info_logo);
		mScoreView = (TextView) findViewById(R.id.user_info_score);
		mRealnameEdit = (EditText) findViewById(R.id.user_info_realname);
		((TextView) findViewById(R.id.user_info_username)).setText(AppShareData.userName);
		findViewById(R.id.user_info_save).setOnClickListener(this);

		showUser(AppShareData.userinfobean);
		if (AppShareData.userlogo != null) {
			mLogoView.setImageBitmap(AppShareData.userlogo);
		}
		if (Utils.isConnect(mContext)) {
			Utils.getUserInfo(null, this, AppShareData.userId, new Utils.UtilsTaskStatusListener() {
				@Override
				public void onResult(AsyncResult result) {
					if (result.t != null) {
						AppShareData.userinfobean = (UserInfoBean) result.t;
						showUser(AppShareData.userinfobean);
					}
				}
			});
			if (AppShareData.userlogo == null) {
				new UserLogoTask().execute();
			}
		} else {
			mToastShow.show();
		}
	}

	/**
	 * Fills in the profile. A real name the user has begun to type is kept.
	 */
	private void showUser(UserInfoBean user) {
		if (user == null) {
			return;
		}
		mScoreView.setText(HelpClass.isEmpty(user.getScore()) ? "0" : user.getScore());
		if (mRealnameEdit.getText().length() == 0) {
			mRealnameEdit.setText(user.getRealname());
		}
	}

	@Override
	public void onClick(View v) {
		String realname = mRealnameEdit.getText().toString().trim();
		if (realname.equals("")) {
			showPrompt(mRealnameEdit, getString(R.string.user_info_empty_name));
		} else {
			new SaveTask(realname).send("User_Edit?id=" + AppShareData.userId + "&realname=" + realname);
		}
	}

	/**
	 * The avatar comes as Base64 picture data; a user without one gets the default picture.
	 */
	private class UserLogoTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			String logo = mProtocol.getHttpGep(NetworkConstant.sPortServe() + "User_Logo?id="
					+ AppShareData.userId);
			if (!HelpClass.isEmpty(logo)) {
				byte[] bytes = Base64.decode(logo, Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			return BitmapFactory.decodeResource(getResources(), R.drawable.default_icon2);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			AppShareData.userlogo = bitmap;
			mLogoView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Saves the real name; reply 1 saved, 0 failed. The new name also goes to the places that
	 * show it.
	 */
	private class SaveTask extends SendTask {
		private String realname;

		public SaveTask(String realname) {
			this.realname = realname;
		}

		@Override
		protected void onReply(String result) {
			if ("1".equals(result)) {
				if (AppShareData.userinfobean == null) {
					AppShareData.userinfobean = new UserInfoBean();
				}
				AppShareData.userinfobean.setRealname(realname);
				AppShareData.userNic = realname;
				if (StaticConstant.currentUser != null) {
					StaticConstant.currentUser.setText(realname);
				}
				mToastShow.show(R.string.user_info_saved);
				finish();
			} else {
				mToastShow.show(R.string.user_info_save_failed);
			}
		}
	}
}
