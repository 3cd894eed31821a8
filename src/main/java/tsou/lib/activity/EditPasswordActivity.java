package tsou.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.NetworkConstant;
import tsou.lib.util.HelpClass;

/**
 * Changing the password: the old one, the new one (6 to 12 characters, as at registration) and
 * the new one again. On success the screen sets RESULT_OK and closes, and the personal centre
 * then logs the user out to log in again with the new password.
 */
public class EditPasswordActivity extends TsouProtocolActivity implements View.OnClickListener {

	private EditText mOldEdit;
	private EditText mNewEdit;
	private EditText mRepeatEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_password);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.edit_pw_title);
		}
		mOldEdit = (EditText) findViewById(R.id.edit_pw_old);
		mNewEdit = (EditText) findViewById(R.id.edit_pw_new);
		mRepeatEdit = (EditText) findViewById(R.id.edit_pw_repeat);
		findViewById(R.id.edit_pw_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPassword = mOldEdit.getText().toString().trim();
		String newPassword = mNewEdit.getText().toString().trim();
		String repeat = mRepeatEdit.getText().toString().trim();
		if (oldPassword.equals("")) {
			showPrompt(mOldEdit, getString(R.string.prompt_old_pw));
		} else if (newPassword.equals("")) {
			showPrompt(mNewEdit, getString(R.string.prompt_new_pw));
		} else if (newPassword.length() < 6) {
			showPrompt(mNewEdit, getString(R.string.prompt_pw_short));
		} else if (newPassword.length() > 12) {
			showPrompt(mNewEdit, getString(R.string.prompt_pw_long));
		} else if (repeat.equals("")) {
			showPrompt(mRepeatEdit, getString(R.string.prompt_repeat_pw));
		} else if (!repeat.equals(newPassword)) {
			showPrompt(mRepeatEdit, getString(R.string.prompt_repeat_mismatch));
		} else {
			new EditPasswordTask().send(NetworkConstant.PasswordSettings + "uid="
					+ AppShareData.userId + "&oldpass=" + oldPassword + "&newpass=" + newPassword);
		}
	}

	/**
	 * Replies: 1 changed, -1 wrong old password, 0 failed.
	 */
	private class EditPasswordTask extends SendTask {

		@Override
		protected void onReply(String result) {
			if ("1".equals(result)) {
				mToastShow.show(R.string.edit_pw_done);
				setResult(RESULT_OK);
				finish();
			} else if ("-1".equals(result)) {
				mOldEdit.requestFocus();
				mOldEdit.setError(getString(R.string.edit_pw_wrong_old));
			} else {
				mToastShow.show(R.string.edit_pw_failed);
			}
		}
	}
}
