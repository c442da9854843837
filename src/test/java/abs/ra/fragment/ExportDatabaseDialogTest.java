/*
 * Drives ExportDatabaseDialog on a SettingsActivity under Robolectric and checks the zip it writes
 * with zip4j. setUp seeds the database, shows the dialog with title and message arguments, idles
 * the main looper so its view exists, and keeps the password field. The tests grant or deny
 * WRITE_EXTERNAL_STORAGE through the application's shadow before clicking, then look for
 * routeassistant.zip in the external files directory.
 */
package abs.ra.fragment;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.activity.SettingsActivity;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The export dialog of SettingsActivity writes a password-protected zip of the database. */
@RunWith(RobolectricTestRunner.class)
public class ExportDatabaseDialogTest {
	private SettingsActivity activity;
	private ExportDatabaseDialog dialog;
	private EditText password;
	private File zip;

	@Before
	public void setUp() {
		Db.routeWithTwoStops();
		activity = Robolectric.setupActivity(SettingsActivity.class);
		// This is the file each test expects to exist, or to be absent, after a click.
		zip = new File(activity.getExternalFilesDir(null), "routeassistant.zip");
		dialog = new ExportDatabaseDialog();
		Bundle b = new Bundle();
		b.putString(ExportDatabaseDialog.PARAM_TITLE, "Export");
		b.putString(ExportDatabaseDialog.PARAM_MESSAGE, "Password for the export");
		dialog.setArguments(b);
		dialog.show(activity.getFragmentManager(), "export");
		// show() commits the fragment on the main looper, so getView() is null until it has run.
		idle();
		password = dialog.getView().findViewById(R.id.etPassword);
	}

	/** With a password and storage permission the zip holds the database, opens only with that password, and the dialog closes. */
	@Test
	public void exportWritesZipOpenedOnlyByThePassword() throws Exception {
		assertEquals("Password for the export", ((TextView) dialog.getView().findViewById(R.id.txtExport)).getText().toString());
		// Granted before the click, so the export runs at once instead of asking for permission.
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		password.setText("s3cret");
		click(R.id.btnExport);
		assertFalse(dialog.isAdded());
		File dir = activity.getCacheDir();
		// Extracting with the wrong password must throw, which shows the zip is encrypted and not
		// just stored.
		assertThrows(ZipException.class, () -> new ZipFile(zip, "wrong".toCharArray()).extractAll(dir + "/bad"));
		new ZipFile(zip, "s3cret".toCharArray()).extractAll(dir + "/ok");
		// The extracted file must be byte for byte the app's routeassistant.db.
		assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("routeassistant.db").toPath()),
				Files.readAllBytes(new File(dir, "ok/routeassistant.db").toPath()));
	}

	/** An empty password shows msgEnterPassword; without permission the export waits for the granted answer. */
	@Test
	public void emptyPasswordOrMissingPermissionWritesNothing() {
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		click(R.id.btnExport);
		// With no text the field shows an error and the dialog stays open.
		assertEquals(activity.getString(R.string.msgEnterPassword), password.getError().toString());
		assertTrue(dialog.isAdded());
		shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
		password.setText("s3cret");
		click(R.id.btnExport);
		assertTrue(dialog.isAdded());
		assertFalse(zip.exists());
		// Request code 2 is the one the dialog is expected to act on. Grant result 0 equals
		// PackageManager.PERMISSION_GRANTED, so this stands in for the user's answer and should
		// finish the pending export.
		dialog.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
		idle();
		assertTrue(zip.exists());
		assertFalse(dialog.isAdded());
	}

	/** Cancel closes without writing. */
	@Test
	public void cancelClosesWritingNothing() {
		password.setText("s3cret");
		click(R.id.btnCancel);
		assertFalse(dialog.isAdded());
		assertFalse(zip.exists());
	}

	/**
	 * Idling after the click runs work the dialog posts, such as the dismissal.
	 */
	private void click(int id) {
		dialog.getView().findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
