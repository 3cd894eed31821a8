/*
 * Shows a number wheel from 1 to MAX_NUMBER that starts at the number given to the constructor. OK
 * passes the wheel's value to the listener, if one is set, and closes the dialog; Cancel only
 * closes it.
 */
package tsou.widget.numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import tsou.lib.R;

/**
 * Dialog for picking a quantity (1 to 999), starting at a given number. OK hands the number to the
 * OnNumberSetListener.
 */
public class NumberPickerDialog extends Dialog {

	private static final int MAX_NUMBER = 999;

	private final int mInitialNumber;
	private OnNumberSetListener mListener;

	public NumberPickerDialog(Context context, int theme, int initialNumber) {
		super(context, theme);
		mInitialNumber = initialNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_picker_dialog);
		setTitle(R.string.views_number_picker_title);
		final NumberPicker picker = (NumberPicker) findViewById(R.id.number_picker);
		// The range is set before the value, so the starting number is placed within 1..999.
		picker.setMinValue(1);
		picker.setMaxValue(MAX_NUMBER);
		picker.setValue(mInitialNumber);
		// With wrapping off, the wheel stops at 1 and at 999 instead of turning from 999 round to
		// 1.
		picker.setWrapSelectorWheel(false);
		findViewById(R.id.number_picker_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The listener is read only at the tap, so one set after show still gets the
					// number.
					mListener.onNumberSet(picker.getValue());
				}
				dismiss();
			}
		});
		findViewById(R.id.number_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnNumberSetListener(OnNumberSetListener listener) {
		mListener = listener;
	}

	/**
	 * Told the number picked.
	 */
	public interface OnNumberSetListener {
		void onNumberSet(int selectedNumber);
	}
}
