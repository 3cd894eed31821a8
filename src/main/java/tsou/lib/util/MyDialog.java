/*
 * Shows a title and a message in an alert dialog whose only button closes it; both texts travel in
 * the fragment's arguments.
 */
package tsou.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A message box with a title, a message and an OK button that closes it.
 */
public class MyDialog extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	/**
	 * Texts go into the argument bundle, not into fields, so a fragment the system recreates still
	 * finds them.
	 */
	public static DialogFragment newInstance(String title, String message) {
		MyDialog dialog = new MyDialog();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener on the positive button leaves closing to the dialog itself.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(ARG_TITLE))
				.setMessage(getArguments().getString(ARG_MESSAGE))
				.setPositiveButton("确定", null)
				.create();
	}
}
