package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell of the metro home layout. MyMetroView finds the cells by this class and fills their
 * picture (user_defined_iv) and title (user_defined_tv).
 */
public class UserDefined extends FrameLayout {

	public UserDefined(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
