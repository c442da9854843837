/*
 * Gives stop 1 an access template whose detail rows name view ids. It then builds the restricted
 * button, edit text, text view and layout with those ids in a settings activity. Disable and hide
 * entries are checked right after construction through setEnabled and setVisibility. Decrease
 * limits are checked after their debounced UI-thread checks have run: the test polls while idling
 * the main looper and reads the app's exceedDecreaseAdjustment flag and the latest alert dialog.
 * An entry with neither flag nor limit, or a stop without a template, leaves the views plain.
 */
package abs.ra.customviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.SettingsActivity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Access-restricted controls follow the entry for their id name in the current stop's access template. */
@RunWith(RobolectricTestRunner.class)
public class AccessRestrictedViewsTest {
	/**
	 * Any started activity serves as the context; the views are built directly, not inflated from
	 * its layout.
	 */
	private SettingsActivity activity;

	@Before
	public void setUp() {
		Db.routeWithTwoStops();
		// Each detail row's internalName is matched against a view's id name. The disable and hide
		// columns lock or hide the view, and decreaseAdjustPercent sets how far a value may fall.
		Db.sql("insert into MAATHeaderDTO (id, description) values (1, 'Driver')", "update StopDTO set maaTemplateHeader_id = 1 where id = 1",
				"insert into MAATDetailDTO (maatHeader_id, internalName, invoiceLineType, disable, hide, decreaseAdjustPercent) values "
						+ "(1, 'btnDepart', 0, 1, 1, 0), (1, 'btnOK', 0, 0, 1, 0), (1, 'etPONumber', 0, 1, 0, 0), (1, 'etOneOffQty', 0, 0, 0, 10), "
						+ "(1, 'txtPrice', 0, 1, 0, 0), (1, 'txtTitle', 0, 0, 1, 0), (1, 'tvNetSalesValue', 0, 0, 0, 10), "
						+ "(1, 'layoutRemark', 0, 1, 0, 0), (1, 'layoutPONumber', 0, 0, 1, 0), (1, 'layoutInventory', 0, 0, 0, 25)");
		activity = Robolectric.setupActivity(SettingsActivity.class);
	}

	/** A button with a disable entry stays disabled with the grey lock; a hide entry keeps it gone. */
	@Test
	public void buttonDisabledOrHidden() {
		AccessRestrictedButton depart = new AccessRestrictedButton(activity, attrs("btnDepart", null));
		// The enable request is ignored, and the right-hand lock icon marks the view.
		depart.setEnabled(true);
		assertFalse(depart.isEnabled());
		assertEquals(R.drawable.ic_lock, icon(depart));
		AccessRestrictedButton ok = new AccessRestrictedButton(activity, attrs("btnOK", null));
		ok.setVisibility(View.VISIBLE);
		assertEquals(View.GONE, ok.getVisibility());
	}

	/** Disable entries lock the edit text, text view and the layout's children (spinners gone); hide entries hide. */
	@Test
	public void editTextTextViewAndLayoutDisabledOrHidden() {
		AccessRestrictedEditText po = new AccessRestrictedEditText(activity, attrs("etPONumber", null));
		AccessRestrictedTextView price = new AccessRestrictedTextView(activity, attrs("txtPrice", null));
		for (TextView v : new TextView[]{po, price}) {
			v.setEnabled(true);
			assertFalse(v.isEnabled());
		}
		assertEquals(R.drawable.ic_lock, icon(po));
		AccessRestrictedTextView title = new AccessRestrictedTextView(activity, attrs("txtTitle", null));
		title.setVisibility(View.VISIBLE);
		assertEquals(View.GONE, title.getVisibility());

		AccessRestrictedLayout remark = new AccessRestrictedLayout(activity, attrs("layoutRemark", null));
		EditText field = new EditText(activity);
		field.setHint("Remark");
		Spinner spinner = new Spinner(activity);
		LinearLayout row = new LinearLayout(activity);
		row.addView(new TextView(activity));
		remark.addView(field);
		remark.addView(spinner);
		remark.addView(row);
		remark.setVisibility(View.VISIBLE);
		assertFalse(field.isEnabled());
		assertEquals("", field.getHint().toString());
		assertEquals(R.drawable.ic_lock, icon(field));
		// Spinners inside a disabled layout are hidden rather than disabled, and children of
		// nested layouts are disabled too.
		assertEquals(View.GONE, spinner.getVisibility());
		assertFalse(row.getChildAt(0).isEnabled());
		AccessRestrictedLayout po2 = new AccessRestrictedLayout(activity, attrs("layoutPONumber", null));
		po2.setVisibility(View.VISIBLE);
		assertEquals(View.GONE, po2.getVisibility());
	}

	/** Decrease limits, checked on the UI thread: an allowed value clears the exceed flag; a lower one shows the message, sets it and (edit fields) restores the value; a layout checks against the values of its latest setVisibility. */
	@Test
	public void decreaseLimitsCheckTheSettledValue() throws Exception {
		// Waits for checks queued by views built in earlier steps, so they cannot raise the flag
		// during this test.
		settle();
		AccessRestrictedEditText qty = new AccessRestrictedEditText(activity, attrs("etOneOffQty", null));
		// A decrease limit shows the orange lock but leaves the field editable.
		assertEquals(R.drawable.ic_lock_orange, icon(qty));
		qty.setText("100");
		allows(qty, "95");
		// From 100, 95 is a 5% drop within the 10% limit, while 80 is a 20% drop and is reverted
		// to 100.
		rejects(qty, "80", "100", R.string.templateRestrictionMsg, "10");

		AccessRestrictedLayout inventory = new AccessRestrictedLayout(activity, attrs("layoutInventory", null));
		EditText count = new EditText(activity);
		count.setText("200");
		inventory.addView(count);
		inventory.setVisibility(View.VISIBLE);
		assertEquals(R.drawable.ic_lock_orange, icon(count));
		allows(count, "150");
		// With the layout's 25% limit, 200 to 150 is allowed, while 140 is a 30% drop.
		rejects(count, "140", "200", R.string.templateRestrictionMsg, "25");
		count.setText("100");
		// Calling setVisibility again takes 100 as the new base, so 90 is only a 10% drop and
		// stays.
		inventory.setVisibility(View.VISIBLE);
		count.setText("90");
		settle();
		assertEquals("90", count.getText().toString());

		// The initial text 200 from the attributes is the base for the net value.
		AccessRestrictedTextView net = new AccessRestrictedTextView(activity, attrs("tvNetSalesValue", "200"));
		assertEquals(R.drawable.ic_lock_orange, icon(net));
		net.setText("170");
		// The sleep does not idle the main looper, and the flag is still false afterwards.
		Thread.sleep(1200);
		assertFalse(exceeded());
		allows(net, "190");
		// 170 is 15% below 200, over the 10% limit. A text view keeps the low value, and the
		// message is the amount version.
		rejects(net, "170", "170", R.string.templateRestrictionAmountMsg, "10");
	}

	/** Without an entry for the id, or on a stop without template, the controls are plain (also a layout holding text) and lower values stay. */
	@Test
	public void withoutEntryOrTemplateViewsArePlain() throws Exception {
		// btnCancel, etRemark and txtCustomerName have no template entry on stop 1.
		TextView[] plain = {new AccessRestrictedButton(activity, attrs("btnCancel", null)),
				new AccessRestrictedEditText(activity, attrs("etRemark", null)), new AccessRestrictedTextView(activity, attrs("txtCustomerName", null)),
				null, null, null};
		// Stop 2 has no template, so even ids with entries on stop 1 build plain views.
		RouteAssistantApp.setCurrentStopID(2);
		plain[3] = new AccessRestrictedButton(activity, attrs("btnDepart", null));
		plain[4] = new AccessRestrictedEditText(activity, attrs("etOneOffQty", null));
		plain[5] = new AccessRestrictedTextView(activity, attrs("txtTitle", null));
		for (TextView v : plain) {
			v.setEnabled(true);
			v.setVisibility(View.VISIBLE);
			assertTrue(v.isEnabled());
			assertEquals(View.VISIBLE, v.getVisibility());
			// 0 means no right-hand compound drawable, so no lock is shown.
			assertEquals(0, icon(v));
		}
		AccessRestrictedLayout layout = new AccessRestrictedLayout(activity, attrs("layoutInventory", null));
		EditText field = new EditText(activity);
		field.setText("200");
		layout.addView(field);
		EditText name = new EditText(activity);
		// Non-numeric text in the layout must not cause a check or a dialog either.
		name.setText("Beta Hotel");
		layout.addView(name);
		layout.setVisibility(View.VISIBLE);
		plain[4].setText("100");
		plain[4].setText("10");
		field.setText("10");
		settle();
		assertEquals("10", plain[4].getText().toString());
		assertEquals("10", field.getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private void allows(TextView v, String value) throws InterruptedException {
		// The flag is set first, so its clearing proves the check for the new value actually ran.
		RouteAssistantApp.setExceedDecreaseAdjustment(true);
		v.setText(value);
		await(() -> !exceeded());
		assertFalse(exceeded());
		assertEquals(value, v.getText().toString());
	}

	private void rejects(TextView v, String low, String shown, int message, String percent) throws InterruptedException {
		String expected = activity.getString(message, percent);
		v.setText(low);
		// Waits until the flag, the dialog message and the shown value all match, since the check
		// arrives after a delay.
		await(() -> exceeded() && expected.equals(dialogMessage()) && shown.equals(v.getText().toString()));
		assertEquals(expected, dialogMessage());
		assertEquals(shown, v.getText().toString());
		assertTrue(exceeded());
		// Dismissing the dialog should clear the flag again, so the next step starts from a
		// cleared flag.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		await(() -> !exceeded());
	}

	private AttributeSet attrs(String id, String text) {
		// The id is given as "@id/name" so the view's resource id name matches the template's
		// internalName.
		org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/" + id);
		return (text == null ? b : b.addAttribute(android.R.attr.text, text)).build();
	}

	private static int icon(TextView v) {
		// Index 2 of the compound drawables is the right-hand one, where the lock icon goes.
		Drawable d = v.getCompoundDrawables()[2];
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	private static boolean exceeded() {
		// Reads the app's exceedDecreaseAdjustment value through the Db helper.
		return (Boolean) Db.app("exceedDecreaseAdjustment");
	}

	/** Lets pending debounced checks run out, also those of views made before. */
	private static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 1200;
		// Waits at least 1200 ms while the main looper keeps being idled.
		await(() -> System.currentTimeMillis() > end);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls about every 10 ms for at most 300 rounds, then returns even if done is still
		// false. The callers' asserts after it report a timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
