package luki.base;

import android.content.Context;

/**
 * The checked exception of the network layer: Protocol throws it when a request fails. Its
 * Config says how the app handles a crash (see tsou.lib.util.CrashHandler): which component to
 * start again, whether this is a release build and the name of the crash log.
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The kind of component Config.clazz names. */
	public enum IntentType {
		ACTIVITY
	}

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}

	/**
	 * Crash handling settings of the process, set once by the Application with a call chain.
	 */
	public static class Config {
		private static IntentType sIntentType;
		private static Class<?> sClazz;
		private static boolean sRelease;
		private static String sLogName;

		/** The settings are kept for the whole process; context is the application. */
		public Config(Context context) {
		}

		/** The component started again after a crash in a release build. */
		public Config clazz(IntentType type, Class<?> clazz) {
			sIntentType = type;
			sClazz = clazz;
			return this;
		}

		/** true for a release build, where a crash starts the clazz component again. */
		public Config resease(boolean release) {
			sRelease = release;
			return this;
		}

		/** The name the crash logs are written under. */
		public Config logName(String logName) {
			sLogName = logName;
			return this;
		}

		public static IntentType getIntentType() {
			return sIntentType;
		}

		public static Class<?> getClazz() {
			return sClazz;
		}

		public static boolean isRelease() {
			return sRelease;
		}

		public static String getLogName() {
			return sLogName;
		}
	}
}
