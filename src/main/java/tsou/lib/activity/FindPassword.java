package tsou.lib.activity;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.util.HelpClass;

/**
 * Recovering a forgotten password: the user gives the user name and the mail address of the
 * account; when they match, the server sends a mail for setting a new password (User_FindPass).
 */
public class FindPassword extends TsouProtocolActivity implements View.OnClickListener {

	private EditText mUserNameEdit;
	private EditText mEmailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		if (HelpClass.isEmpty(mTitle)) {
			mMainTitleView.setText(R.string.find_pw_title);
		}
		mUserNameEdit = (EditText) findViewById(R.id.find_pw_username);
		mEmailEdit = (EditText) findViewById(R.id.find_pw_email);
		findViewById(R.id.find_pw_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String userName = mUserNameEdit.getText().toString().trim();
		String email = mEmailEdit.getText().toString().trim();
		if (userName.equals("")) {
			showPrompt(mUserNameEdit, getString(R.string.prompt_username));
		} else if (email.equals("")) {
			showPrompt(mEmailEdit, getString(R.string.prompt_email));
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showPrompt(mEmailEdit, getString(R.string.prompt_email_format));
		} else {
			new FindPasswordTask().send("User_FindPass?username=" + userName + "&email=" + email);
		}
	}

	/**
	 * Replies: 1 the mail is on its way, 0 no such user, -1 the mail address is not the
	 * account's.
	 */
	private class FindPasswordTask extends SendTask {

		@Override
		protected void onReply(String result) {
			if ("1".equals(result)) {
				mToastShow.show(R.string.find_pw_sent);
				finish();
			} else if ("0".equals(result)) {
				showPrompt(mUserNameEdit, getString(R.string.find_pw_no_user));
			} else if ("-1".equals(result)) {
				showPrompt(mEmailEdit, getString(R.string.find_pw_wrong_email));
			} else {
				mToastShow.show(R.string.find_pw_failed);
			}
		}
	}
}
