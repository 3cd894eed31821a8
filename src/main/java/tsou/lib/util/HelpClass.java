package tsou.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small string helpers used all over the app.
 */
public class HelpClass {

	/**
	 * True when s equals one of the candidates. A null s or a null candidate array matches
	 * nothing.
	 */
	public static boolean isEqual(String s, String... candidates) {
		if (s == null || candidates == null) {
			return false;
		}
		for (String candidate : candidates) {
			if (s.equals(candidate)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotEquals(String s, String... candidates) {
		return !isEqual(s, candidates);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** "news" gives "News", as the detail class and content page names need. */
	public static String firstLetterToUpper(String s) {
		if (isEmpty(s)) {
			return "";
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/** The number in s, or 0 when s holds none. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Reads "yyyy-MM-dd HH:mm:ss"; null when s is not such a time. */
	public static Date getDateByString(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
