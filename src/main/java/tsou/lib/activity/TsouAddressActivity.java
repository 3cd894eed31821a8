package tsou.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;

/**
 * Form that adds a delivery address of the logged-in user: receiver's name, telephone, postcode
 * and address. Saved from the title bar's right button when the caller shows it, else from the
 * button under the form; on success RESULT_OK tells the address list to reload.
 */
public class TsouAddressActivity extends TsouProtocolActivity implements View.OnClickListener {

	private EditText edit_address_name, edit_address_tel, edit_address_postcode, edit_address_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add_activity);
		edit_address_name = (EditText) findViewById(R.id.edit_address_name);
		edit_address_tel = (EditText) findViewById(R.id.edit_address_tel);
		edit_address_postcode = (EditText) findViewById(R.id.edit_address_postcode);
		edit_address_address = (EditText) findViewById(R.id.edit_address_address);

		View btn_address_save = findViewById(R.id.btn_address_save);
		if (getIntent().getBooleanExtra("ExtraHasRight", false)) {
			mMainRightView.setText(R.string.save);
			mMainRightView.setOnClickListener(this);
			btn_address_save.setVisibility(View.GONE);
		} else {
			btn_address_save.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String name = edit_address_name.getText().toString().trim();
		String tel = edit_address_tel.getText().toString().trim();
		String postcode = edit_address_postcode.getText().toString().trim();
		String address = edit_address_address.getText().toString().trim();
		if (name.equals("")) {
			showPrompt(edit_address_name, getString(R.string.prompt_receiver));
		} else if (tel.equals("")) {
			showPrompt(edit_address_tel, getString(R.string.prompt_tel));
		} else if (postcode.equals("")) {
			showPrompt(edit_address_postcode, getString(R.string.prompt_postcode));
		} else if (address.equals("")) {
			showPrompt(edit_address_address, getString(R.string.prompt_address));
		} else {
			// The server answers "1" when the address has been saved.
			sendForm("Address_Add?uid=" + AppShareData.userId + "&realname=" + name + "&tel=" + tel + "&postcode="
					+ postcode + "&address=" + address, R.string.address_success, R.string.address_failed);
		}
	}
}
