/*
 * Runs one-off ordering with FACILITYSERVICE on, using the shared seed and the static helpers of
 * OneOffOrderingActivityTest. The radio buttons switch between delivering now and delivering
 * later. Each switch changes the listed products, the shown fields and the menu item. Orders are
 * checked by reading TransactionDTO columns back as one joined string. The helpers idle the main
 * looper after each action so posted UI work has run before the asserts.
 */
package abs.ra.activity.oneoffordering;

import static abs.ra.activity.oneoffordering.OneOffOrderingActivityTest.idle;
import static abs.ra.activity.oneoffordering.OneOffOrderingActivityTest.item;
import static abs.ra.activity.oneoffordering.OneOffOrderingActivityTest.qty;
import static abs.ra.activity.oneoffordering.OneOffOrderingActivityTest.start;
import static abs.ra.activity.oneoffordering.OneOffOrderingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.activity.oneoffordering.delivernow.OrderedItemsActivity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Facility-service ordering, delivering now (361) or later (360) with PO number, priority and remark. */
@RunWith(RobolectricTestRunner.class)
public class FacilityServiceOrderingTest {

	@Before
	public void setUp() {
		OneOffOrderingActivityTest.seed();
		Db.config("FACILITYSERVICE", "true");
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
		idle();
	}

	/**
	 * Returns the raw visibility constant so it can be compared with View.GONE or View.VISIBLE.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Counts adapter items rather than child views, so no layout pass is needed.
	 */
	private static int count(Activity a) {
		return ((RecyclerView) a.findViewById(R.id.rvOneOffOrderProducts)).getAdapter().getItemCount();
	}

	/** Deliver now lists on-truck products, Summary saves a 361 order and opens the ordered items; later saves PO, priority, remark. */
	@Test
	public void ordersNowThenLater() {
		// The customer's stored PO value pre-fills the PO field when the screen opens.
		Db.sql("update CustomerDTO set salesNotPO = 'DEF'");
		Activity a = start();
		assertTrue(((RadioButton) a.findViewById(R.id.rbDeliveryNow)).isChecked());
		assertEquals(View.GONE, shown(a, R.id.layoutPriority));
		assertEquals("DEF", text(a, R.id.etPONumber));
		// Deliver now lists only customer product 1, because product 2 is not on the truck;
		// deliver later lists both.
		assertEquals(1, count(a));
		assertTrue(item(a, R.id.action_summary).isVisible());
		// Summary is shown but stays off until a quantity is entered.
		assertFalse(item(a, R.id.action_summary).isEnabled());

		qty(a, 0, "2");
		a.onOptionsItemSelected(item(a, R.id.action_summary));
		idle();
		assertEquals(OrderedItemsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The joined columns are type 361, quantity 2 in long1, the pre-filled PO in string1, 0 in
		// long2 and the 2.5 sales price in double1.
		assertEquals("361 2 DEF 0 2.5", Db.value("select type||' '||long1||' '||string1||' '||long2||' '||double1 from TransactionDTO where type = 361"));
		assertTrue(item(a, R.id.action_summary).isEnabled());

		click(a, R.id.rbDeliveryLater);
		assertEquals(View.VISIBLE, shown(a, R.id.layoutPriority));
		assertFalse(item(a, R.id.action_summary).isVisible());
		// Row 1 is now the Chef apron (customer product 2).
		assertEquals(2, count(a));
		Spinner priority = a.findViewById(R.id.spPriority);
		assertEquals("Normal", priority.getSelectedItem().toString());
		qty(a, 1, "1");
		type(a, R.id.etPONumber, "PO-7");
		type(a, R.id.etRemark, "Back door");
		// Position 1 of the priority spinner is Urgent, whose id is 2.
		priority.setSelection(1);
		idle();
		a.onOptionsItemSelected(item(a, R.id.action_save));
		// The order holds quantity 1 in long1, customer product 2 in long3, the PO, the remark,
		// priority 2 in long6 and the 3.0 price in double1.
		assertEquals("360 1 2 PO-7 Back door 2 3.0", Db.value("select type||' '||long1||' '||long3||' '||string1||' '||string2||' '||long6"
				+ "||' '||double1 from TransactionDTO where type = 360"));
	}

	/** With a mandatory PO number, deliver later keeps Save off and refuses to switch back while the PO is empty. */
	@Test
	public void mandatoryPoNumberRefusesEmpty() {
		// With the PO number mandatory, Save stays off and no 360 order is stored until a PO is
		// typed.
		Db.sql("update CustomerDTO set salesNotePOMandatory = 1");
		Activity a = start();
		click(a, R.id.rbDeliveryLater);
		qty(a, 0, "3");
		assertFalse(item(a, R.id.action_save).isEnabled());
		click(a, R.id.rbDeliveryNow);
		// Switching to deliver now is refused with a toast, and the later mode and its priority
		// row stay in place.
		assertEquals("The PO number cannot be empty.", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) a.findViewById(R.id.rbDeliveryLater)).isChecked());
		assertEquals(View.VISIBLE, shown(a, R.id.layoutPriority));
		assertNull(Db.value("select id from TransactionDTO where type = 360"));

		type(a, R.id.etPONumber, "PO-9");
		assertTrue(item(a, R.id.action_save).isEnabled());
		click(a, R.id.rbDeliveryNow);
		assertEquals(View.GONE, shown(a, R.id.layoutPriority));
		// Once the PO is filled in, switching to deliver now stores the pending 360 order. It
		// holds quantity 3, PO-9 and priority 1, the standard Normal.
		assertEquals("3 PO-9 1", Db.value("select long1||' '||string1||' '||long6 from TransactionDTO where type = 360"));
	}

	/** A type 362 transaction disables deliver now; deliver later shows the stored PO number, remark and priority. */
	@Test
	public void deliverNowTransactionForcesLater() {
		// The 362 row only needs to exist. The 360 row belongs to point 1 and supplies the PO, the
		// remark and priority 2 (Urgent) that the form loads.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long1, long3, long4, long5, long6, long12, string1, string2) values "
				+ "(362,0,1,null,null,null,null,null,null,null,null),(360,0,1,1,2,2,2,2,1,'PO-1','Gate')");
		Activity a = start();
		assertFalse(a.findViewById(R.id.rbDeliveryNow).isEnabled());
		assertTrue(((RadioButton) a.findViewById(R.id.rbDeliveryLater)).isChecked());
		assertEquals(2, count(a));
		assertEquals("PO-1", text(a, R.id.etPONumber));
		assertEquals("Gate", text(a, R.id.etRemark));
		assertEquals("Urgent", ((Spinner) a.findViewById(R.id.spPriority)).getSelectedItem().toString());
	}
}
