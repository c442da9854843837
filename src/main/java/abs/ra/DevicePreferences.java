package abs.ra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The device settings, kept in the default shared preferences.
 */
public class DevicePreferences {
	private final SharedPreferences prefs;

	public DevicePreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** REST when true, SOAP otherwise. */
	public boolean isRestWebService() {
		// Defaults to SOAP when the setting has never been saved.
		return prefs.getBoolean("restWebService", false);
	}

	public boolean isCheckOnSiteSoilScan() {
		return prefs.getBoolean("checkOnSiteSoilScan", false);
	}

	/** The back office address ending with '/', e.g. "http://127.0.0.1:8080/". */
	public String getWebServiceAddress() {
		// Returns an empty string, not null, when no address has been saved.
		return prefs.getString("webServiceAddress", "");
	}

	public long getMobileDeviceID() {
		// 0 until a device ID has been stored.
		return prefs.getLong("mobileDeviceID", 0L);
	}

	public long getSystemUserID() {
		return prefs.getLong("systemUserID", 0L);
	}
}
