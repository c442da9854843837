/*
 * Shows LoadCleanReturnMatsDialog on a SettingsActivity and feeds scanned codes into its code
 * field. The codes are checked against seeded id ranges and mat carry units. expect() waits for
 * the coloured status line, then advances Robolectric's clock to check it stays for its duration
 * and then hides. A good code enables OK, which starts LoadCleanReturnMatsActivity for a result.
 * Rejected codes clear the field and leave OK disabled.
 */
package abs.ra.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.activity.SettingsActivity;
import abs.ra.activity.mattransport.LoadCleanReturnMatsActivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Scanned mat carry unit codes are checked, shown with their status and OK opens the load screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadCleanReturnMatsDialogTest {
	private SettingsActivity activity;
	private LoadCleanReturnMatsDialog dialog;
	private EditText code;
	private TextView status;
	private View ok;

	@Before
	public void setUp() {
		Db.routeWithTwoStops();
		// Pack type 3 covers 1000 to 1999 and type 1 covers 2000 to 2999. Compared with unit 1001,
		// unit 1002 differs only in status (3), 1003 in status 2 and usage 2, and 1004 only in
		// routeID 2.
		Db.sql("insert into UniqueIdConfigDTO (packType, rangeFrom, rangeTo) values (3, 1000, 1999), (1, 2000, 2999)",
				"insert into MatCarryUnitDTO (id, idCode, routeID, status, usage) values (7, '1001', 1, 1, 1), (8, '1002', 1, 3, 1), "
						+ "(9, '1003', 1, 2, 2), (10, '1004', 2, 1, 1)");
		activity = Robolectric.setupActivity(SettingsActivity.class);
		dialog = new LoadCleanReturnMatsDialog();
		Bundle b = new Bundle();
		b.putString(LoadCleanReturnMatsDialog.PARAM_TITLE, "Load clean return mats");
		dialog.setArguments(b);
		dialog.show(activity.getFragmentManager(), "mats");
		shadowOf(Looper.getMainLooper()).idle();
		code = dialog.getView().findViewById(R.id.etIDCode);
		status = dialog.getView().findViewById(R.id.txtScanningStatus);
		ok = dialog.getView().findViewById(R.id.btnQYes);
	}

	/** A scanned code with a line break (CR LF) is OK; OK then opens LoadCleanReturnMatsActivity for result 3 with the unit id. */
	@Test
	public void scannedUnitOkOpensLoadScreen() throws Exception {
		// A trailing CR LF, as a scanner sends, triggers the check without an editor action.
		code.setText("1001\r\n");
		expect(R.string.msgScanOk, R.color.scanOk, 1500);
		assertTrue(ok.isEnabled());
		// The line break is stripped from the field.
		assertEquals("1001", code.getText().toString());
		ok.performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		assertEquals(LoadCleanReturnMatsActivity.class.getName(), started.intent.getComponent().getClassName());
		// Unit 7 is the one with code 1001.
		assertEquals(7L, started.intent.getLongExtra("MCU", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}

	/** Codes ended with Enter: out of range, unknown on the route, not a carry unit, soil; each clears the field; Cancel closes. */
	@Test
	public void rejectedCodesShowTheirStatusThenClearTheField() throws Exception {
		// 2500 falls in the type 1 range, not type 3; each entry lines up with the text and colour
		// at the same index.
		String[] codes = {"2500", "1004", "1002", "1003"};
		int[] texts = {R.string.msgMatCarryInvalidScan, R.string.msgMatCarryUnknown, R.string.msgNotCarryUnit, R.string.msgContainerSoil};
		int[] colors = {R.color.scanError, R.color.scanError, R.color.scanWarning, R.color.scanWarning};
		for (int i = 0; i < codes.length; i++) {
			code.setText(codes[i]);
			// IME_ACTION_DONE stands for the Enter key that ends a typed code.
			code.onEditorAction(EditorInfo.IME_ACTION_DONE);
			expect(texts[i], colors[i], 3000);
			// After its status shows, each rejected code leaves the field empty and enabled and OK
			// disabled.
			assertEquals("", code.getText().toString());
			assertTrue(code.isEnabled());
			assertFalse(ok.isEnabled());
		}
		dialog.getView().findViewById(R.id.btnQNo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}

	/** Waits for the status of the scan, checks it stays for its duration and is gone after it. */
	private void expect(int text, int color, long duration) throws InterruptedException {
		// Polls with real 10 ms sleeps, up to 500 tries (about 5 s), idling the main looper each
		// time until the status is visible.
		for (int i = 0; i < 500 && status.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(text), status.getText().toString());
		// The status background must be a ColorDrawable; any other background makes this cast
		// throw.
		assertEquals(activity.getColor(color), ((ColorDrawable) status.getBackground()).getColor());
		// OK stays disabled while any status is shown, even a successful one.
		assertFalse(ok.isEnabled());
		// Advancing the clock by duration minus 100 ms and then 100 ms more pins the hide time.
		// For 1500, the status is still visible at 1400 ms and gone at 1500 ms.
		ShadowLooper.idleMainLooper(duration - 100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, status.getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, status.getVisibility());
	}
}
