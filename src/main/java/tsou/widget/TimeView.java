package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

import tsou.lib.R;
import tsou.lib.util.HelpClass;

/**
 * Text that counts down, second by second, to a time: the start (mode 1) or the end (mode 2) of a
 * sale. When a running countdown reaches the time it says so and calls the OnTimeOverListener.
 */
public class TimeView extends TextView {

	/** Counts down to the start. */
	private static final int MODE_START = 1;

	private long mTarget;
	private int mMode;
	private boolean mCounting;
	private OnTimeOverListener mOverListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts counting down to time ("yyyy-MM-dd HH:mm:ss"); mode 1 counts to a start, mode 2 to an
	 * end. A new seed drops the listener of the previous countdown.
	 */
	public void setSeed(String time, int mode) {
		removeCallbacks(mTick);
		Date date = HelpClass.getDateByString(time);
		mTarget = date == null ? 0 : date.getTime();
		mMode = mode;
		mOverListener = null;
		mCounting = mTarget > System.currentTimeMillis();
		if (mCounting) {
			tick();
		} else {
			setText(mMode == MODE_START ? R.string.views_time_started : R.string.views_time_ended);
		}
	}

	public void setOverListener(OnTimeOverListener listener) {
		mOverListener = listener;
	}

	private void tick() {
		long left = (mTarget - System.currentTimeMillis()) / 1000;
		if (left <= 0) {
			mCounting = false;
			setText(mMode == MODE_START ? R.string.views_time_started : R.string.views_time_ended);
			if (mOverListener != null) {
				mOverListener.over();
			}
			return;
		}
		setText(getContext().getString(mMode == MODE_START ? R.string.views_time_to_start : R.string.views_time_to_end,
				left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60));
		postDelayed(mTick, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCounting) {
			removeCallbacks(mTick);
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	/**
	 * Told when a countdown reaches its time.
	 */
	public interface OnTimeOverListener {
		void over();
	}
}
