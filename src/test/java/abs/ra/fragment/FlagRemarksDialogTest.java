/*
 * Shows FlagRemarksDialog for transaction 6 of two seeded transactions and keeps its remark field.
 * OK must write the edited text to string2 of transaction 6 only, while Close writes nothing. The
 * shared click helper also asserts that either button dismisses the dialog.
 */
package abs.ra.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.activity.SettingsActivity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flag remarks dialog edits the remark (string2) of one transaction. */
@RunWith(RobolectricTestRunner.class)
public class FlagRemarksDialogTest {
	private FlagRemarksDialog dialog;
	private EditText remark;

	@Before
	public void setUp() {
		// A second row (id 5) lets the test check that the update touches only the targeted
		// transaction.
		Db.sql("insert into TransactionDTO (id, type, status, string2) values (5, 1, 0, 'Torn sleeve'), (6, 1, 0, 'Stain')");
		dialog = new FlagRemarksDialog();
		Bundle b = new Bundle();
		b.putString(FlagRemarksDialog.PARAM_GARMENT_NAME, "Chef jacket");
		b.putLong(FlagRemarksDialog.PARAM_TRANSACTION_ID, 6);
		b.putString(FlagRemarksDialog.PARAM_TITLE, "Flag remark");
		dialog.setArguments(b);
		dialog.show(Robolectric.setupActivity(SettingsActivity.class).getFragmentManager(), "flag");
		// Runs the fragment transaction so getView() is not null.
		shadowOf(Looper.getMainLooper()).idle();
		remark = dialog.getView().findViewById(R.id.editFLagRemark);
	}

	/** Shows garment name and remark; OK stores the edited remark on that transaction only. */
	@Test
	public void okStoresEditedRemark() {
		assertEquals("Chef jacket", ((TextView) dialog.getView().findViewById(R.id.txtGarmentName)).getText().toString());
		// The field is filled from string2 of transaction 6 at start-up.
		assertEquals("Stain", remark.getText().toString());
		remark.setText("Stain on collar");
		click(R.id.btnOK);
		assertEquals("Stain on collar", Db.value("select string2 from TransactionDTO where id = 6"));
		assertEquals("Torn sleeve", Db.value("select string2 from TransactionDTO where id = 5"));
	}

	/** Close stores nothing. */
	@Test
	public void closeStoresNothing() {
		remark.setText("Other");
		click(R.id.btnClose);
		assertEquals("Stain", Db.value("select string2 from TransactionDTO where id = 6"));
	}

	private void click(int id) {
		View button = dialog.getView().findViewById(id);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both OK and Close must dismiss the dialog.
		assertFalse(dialog.isAdded());
	}
}
