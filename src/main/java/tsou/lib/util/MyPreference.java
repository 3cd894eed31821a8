package tsou.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the login name and password kept for the login form, and whether the
 * server switched push on. Values are written through editor and saved with saveToPref() (or a
 * commit on editor); the fields follow every saved change, also one made through another
 * instance or from another thread.
 */
public class MyPreference implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String PREF_NAME = "tsou_preference";

	private final SharedPreferences mPreferences;

	public SharedPreferences.Editor editor;

	public String userName;

	public String passWord;

	/** Whether push messages are on; set from Function_Json on every start. */
	public boolean ispushopen;

	public MyPreference(Context context) {
		mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = mPreferences.edit();
		load();
		// The preferences hold their listeners weakly, so the listener lives as long as this
		// instance.
		mPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	public void saveToPref() {
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		load();
	}

	private void load() {
		userName = mPreferences.getString("userName", null);
		passWord = mPreferences.getString("passWord", null);
		ispushopen = mPreferences.getBoolean("ispushopen", false);
	}
}
