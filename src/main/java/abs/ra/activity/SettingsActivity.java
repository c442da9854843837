package abs.ra.activity;

import abs.ra.RaLog;

import android.app.Activity;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/** Device settings screen; hosts ExportDatabaseDialog. */
public class SettingsActivity extends Activity {
	private static final String TAG = SettingsActivity.class.getName();

	/** Writes the database file into routeassistant.zip in the app's external files folder, AES-encrypted with the password. */
	public void startExportingDatabase(String password) {
		File out = new File(getExternalFilesDir(null), "routeassistant.zip");
		// Removes any earlier export first so the archive holds only this copy of the database.
		out.delete();
		ZipParameters parameters = new ZipParameters();
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.AES);
		// try-with-resources closes the archive. A failure, including a wrong database path, is
		// only logged and the caller gets no signal.
		try (ZipFile zipFile = new ZipFile(out, password.toCharArray())) {
			zipFile.addFile(getDatabasePath("routeassistant.db"), parameters);
		} catch (Exception e) {
			RaLog.e(TAG, "Database export failed", e);
		}
	}
}
