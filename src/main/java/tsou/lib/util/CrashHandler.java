/*
 * Installed once through init(), the handler writes each uncaught throwable to a timestamped log
 * file first. In a release build whose configured class is an activity, it then schedules that
 * activity to start again a second later. Last, it passes the crash to the handler that was set
 * before it.
 */
package tsou.lib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import luki.base.AppException;

/**
 * Catches the crashes of the app: writes each one to a log file under files/crash (named after
 * AppException.Config.logName), in a release build has the configured component started again a
 * second later, and then hands the crash on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/**
	 * The context must outlive the handler, as it is used when a crash comes.
	 */
	public void init(Context context) {
		mContext = context;
		// A second init must not make this handler its own successor.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// The earlier handler is kept so that the crash can still reach it at the end.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveLog(ex);
		// Only a release build with an activity class configured is restarted; otherwise the crash
		// is logged and passed on.
		if (AppException.Config.isRelease() && AppException.Config.getClazz() != null
				&& AppException.Config.getIntentType() == AppException.IntentType.ACTIVITY) {
			Intent intent = new Intent(mContext, AppException.Config.getClazz());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets the pending intent fire once; FLAG_IMMUTABLE is added from API
			// 23, where it exists.
			int flags = PendingIntent.FLAG_ONE_SHOT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// The alarm is held by the system service, so the restart happens after this process
			// ends.
			alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					PendingIntent.getActivity(mContext, 0, intent, flags));
		}
		// Without an earlier handler the crash goes no further than the log and the alarm.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Throwable ex) {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// The name has second precision: a crash at 14:03:07 on 5 March 2021 goes to
		// crash-20210305-140307.log, and a second crash in the same second replaces that file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		String name = AppException.Config.getLogName() != null ? AppException.Config.getLogName() : "crash";
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, name + "-" + time + ".log")));
			writer.println(time);
			writer.println(Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
