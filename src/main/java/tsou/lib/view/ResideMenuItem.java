/*
 * Builds one side menu row in code: a horizontal, vertically centred row with 10 dp padding that
 * holds an icon sized in raw pixels and a white title.
 */
package tsou.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the side menu: an icon (width x height pixels) and its title.
 */
public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int iconResId, String title, int width, int height) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// width and height are used as given, with no density scaling, and FIT_CENTER keeps the
		// icon's aspect inside that box.
		addView(icon, new LayoutParams(width, height));

		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The gap between icon and title equals the row padding.
		textParams.leftMargin = padding;
		addView(text, textParams);
	}
}
