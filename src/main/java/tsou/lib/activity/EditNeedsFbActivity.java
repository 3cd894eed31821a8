package tsou.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;

/**
 * Form that publishes a supply/demand ("needs") entry in the channel "ExtraChid" under the
 * category "ExtraTypeID": title, description, contact name, telephone and address. Needs a
 * logged-in user; on success the result is set so the calling list reloads.
 */
public class EditNeedsFbActivity extends TsouProtocolActivity implements View.OnClickListener {

	private String mChid, mTypeId;
	private EditText edit_needs_title, edit_needs_content, edit_needs_name, edit_needs_tel, edit_needs_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_needs_fb);
		mChid = getIntent().getStringExtra("ExtraChid");
		mTypeId = getIntent().getStringExtra("ExtraTypeID");
		// With separate categories, the channel's "0" (all) publishes into the first category.
		if (TsouConfig.NEEDS_SEPARATE && "0".equals(mTypeId)) {
			mTypeId = "1";
		}

		edit_needs_title = (EditText) findViewById(R.id.edit_needs_title);
		edit_needs_content = (EditText) findViewById(R.id.edit_needs_content);
		edit_needs_name = (EditText) findViewById(R.id.edit_needs_name);
		edit_needs_tel = (EditText) findViewById(R.id.edit_needs_tel);
		edit_needs_address = (EditText) findViewById(R.id.edit_needs_address);
		findViewById(R.id.btn_needs_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_needs_send) {
			return;
		}
		String title = edit_needs_title.getText().toString().trim();
		String content = edit_needs_content.getText().toString().trim();
		String name = edit_needs_name.getText().toString().trim();
		String tel = edit_needs_tel.getText().toString().trim();
		String address = edit_needs_address.getText().toString().trim();
		if (title.equals("")) {
			showPrompt(edit_needs_title, getString(R.string.prompt_title));
		} else if (content.equals("")) {
			showPrompt(edit_needs_content, getString(R.string.prompt_content));
		} else if (name.equals("")) {
			showPrompt(edit_needs_name, getString(R.string.prompt_name));
		} else if (tel.equals("")) {
			showPrompt(edit_needs_tel, getString(R.string.prompt_tel));
		} else if (tel.length() < 7 || tel.length() > 12) {
			// A landline without area code has 7 digits, with area code 11 or 12; a mobile 11.
			showPrompt(edit_needs_tel, getString(R.string.prompt_tel_length));
		} else if (address.equals("")) {
			showPrompt(edit_needs_address, getString(R.string.prompt_address));
		} else if (!isUserLogin()) {
			startLogin();
		} else {
			// The server answers "1" when the entry has been published.
			sendForm("Needs_Add?uid=" + AppShareData.userId + "&chid=" + mChid + "&typeid=" + mTypeId + "&title="
					+ title + "&content=" + content + "&realname=" + name + "&tel=" + tel + "&address=" + address,
					R.string.publish_success, R.string.publish_failed);
		}
	}
}
