/*
 * Seeds customer 11 with points, products and prices, then runs the one-off ordering screen for
 * point 1. The static helpers are shared with the other ordering tests. They idle the main looper,
 * force a fixed layout on the product list, and read texts, quantities and menu items. Orders are
 * checked by reading the TransactionDTO columns back as one joined string after Save.
 */
package abs.ra.activity.oneoffordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One-off ordering of the filter-passing products of a consumption point. */
@RunWith(RobolectricTestRunner.class)
public class OneOffOrderingActivityTest {

	/** Customer 11: 3 active points in 2 departments, current point 1; customer products 1, 2 allowed, 3..10 each fail one check. */
	static void seed() {
		Db.routeWithTwoStops();
		RouteAssistantApp.setCurrentCustomerID(11);
		RouteAssistantApp.setCurrentConsumptionPointID(1);
		RouteAssistantApp.setOffCycleMode(false);
		// Two price decimals make 2.5 show as 2.50 and totals as 5.00.
		Db.config("PRICEDECIMALS", "2");
		Db.sql("update CustomerDTO set contractQMGroupId = 9",
				"insert into DepartmentDTO (id, departmentDescription) values (1,'Kitchen'),(2,'Bar'),(3,'Attic')",
				"insert into ConsumptionPointDTO (id, customerID, activeYN, departmentID, consPointNr, consPointDescription) values "
						+ "(1,11,1,1,1,'Sink'),(2,11,1,2,2,'Counter'),(3,11,1,1,3,'Oven'),(4,11,0,3,4,'Old'),(5,12,1,3,5,'Hall')",
				"insert into ProductDTO (id, typeOfMerchandise, allowOneOffOrderingOnRA, productCode, productDescription) values "
						+ "(1,1,1,'T1','Towel'),(2,1,1,'A1','Apron'),(3,2,1,'S1','Shirt'),(4,1,1,'M1','Mat'),(5,1,0,'P1','Mop')",
				"insert into SizeDTO (id, sizeDescription) values (1,'M'),(2,'-')",
				"insert into FinishingMethodDTO (id, finishingMethodDescription) values (1,'Folded'),(2,'-')",
				"insert into CustomerProdDelFDTO (id, rentPrice) values (1,3.0)",
				"insert into CustomerProductDTO (id, customerID, productDTO_id, sizeDTO_id, finMethodDTO_id, mountedProduct, onTruck, "
						+ "contractProductId, deliveryFrequencyId, billingScreenId, salesPrice, washPrice, customCode, customDescription) values "
						+ "(1,11,1,1,1,0,1,0,0,8,2.5,null,null,null),(2,11,2,2,2,0,0,0,1,6,null,1.0,'CA','Chef apron'),"
						+ "(3,11,3,1,1,0,1,0,0,8,2.5,null,null,null),(4,11,1,1,1,0,1,0,0,2,2.5,null,null,null),"
						+ "(5,11,4,1,1,0,1,0,0,6,null,1.0,null,null),(6,11,1,1,1,1,1,0,0,8,2.5,null,null,null),"
						+ "(7,11,1,1,1,0,1,0,0,8,2.5,null,null,null),(8,11,1,1,1,0,1,80,0,8,2.5,null,null,null),"
						+ "(9,11,1,1,1,0,1,0,0,8,null,null,null,null),(10,11,5,1,1,0,1,0,0,8,2.5,null,null,null)",
				"insert into SoilTicketLineDTO (stopDto_id, productDTO_id, countQty) values (1,4,1),(1,1,1)",
				"insert into TransactionDTO (type, status, long1) values (501,0,7)",
				"insert into RSContractProdQMGLDTO (qmGroupId, contractProductId, maxDeliveryQuantity) values (9,80,5)",
				"insert into ConsumpPointProdDTO (consumptionPoint_id, customerProduct_id, circInventory) values (1,1,7)",
				"insert into OrderPriorityDTO (id, description, standard) values (1,'Normal',1),(2,'Urgent',0)");
	}

	static void idle() {
		// Runs the tasks posted to the main looper, such as work started by text changes, before
		// the caller reads state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static OneOffOrderingActivity start() {
		// setup drives the activity through create, start, resume and visible; the idle then runs
		// what those steps posted.
		OneOffOrderingActivity a = Robolectric.buildActivity(OneOffOrderingActivity.class).setup().get();
		idle();
		return a;
	}

	static RecyclerView layout(RecyclerView rv) {
		idle();
		// Measures and lays out the list at a fixed 480 by 1600 so its rows are bound and can be
		// read. Without this, findViewHolderForAdapterPosition can return null.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 1600);
		return rv;
	}

	static View row(Activity a, int i) {
		// Throws a NullPointerException if position i is not laid out within the 1600 pixel
		// height.
		return layout(a.findViewById(R.id.rvOneOffOrderProducts)).findViewHolderForAdapterPosition(i).itemView;
	}

	/** Description and size | code and finishing method | price | quantity | inventory ("-" when hidden). */
	static String texts(Activity a, int i) {
		View r = row(a, i);
		String s = "";
		for (int id : new int[] {R.id.txtProductSizeAndDesc, R.id.txtCodeAndFM, R.id.txtPrice, R.id.etOneOffQty}) {
			s += text(r, id) + "|";
		}
		// Only customer product 1 has a ConsumpPointProdDTO row (circInventory 7), so only its row
		// shows an inventory value.
		return s + (r.findViewById(R.id.layoutInventory).getVisibility() == View.VISIBLE ? text(r, R.id.txtInventoryValue) : "-");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Looks the id up from the decor view, so views anywhere in the window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	static void qty(Activity a, int i, String q) {
		((EditText) row(a, i).findViewById(R.id.etOneOffQty)).setText(q);
		// Idling lets the quantity change reach the total and the Save state before the caller
		// asserts.
		idle();
	}

	static MenuItem item(Activity a, int id) {
		// Reads the menu Robolectric recorded for the activity, so the item's visible and enabled
		// flags can be asserted.
		return shadowOf(a).getOptionsMenu().findItem(id);
	}

	@Before
	public void setUp() {
		seed();
	}

	/** Lists only the allowed products with their texts; a typed quantity updates the total (one too big for an int is undone), and Save creates a 360 order and closes. */
	@Test
	public void listsAllowedProductsAndSaveCreatesOrder() {
		OneOffOrderingActivity a = start();
		assertEquals("Kitchen Sink", text(a, R.id.tvDepartmentName) + " " + text(a, R.id.tvCPName));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDepartment).getVisibility());
		assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvOneOffOrderProducts)).getAdapter().getItemCount());
		// Customer product 1 shows its size, code and finishing method and the 2.50 sales price.
		// Its quantity is empty and its inventory is 7.
		assertEquals("Towel M|T1  Folded|2.50||7", texts(a, 0));
		// The custom description and code replace Apron and A1. The placeholder size and finishing
		// method show nothing, and the 3.00 price comes from the delivery frequency's rent price.
		assertEquals("Chef apron |CA  |3.00||-", texts(a, 1));
		assertFalse(item(a, R.id.action_save).isEnabled());

		qty(a, 0, "2");
		// 2 times 2.50 gives 5.00.
		assertEquals("5.00", text(a, R.id.tvNetSalesValue));
		assertTrue(item(a, R.id.action_save).isEnabled());
		// 29999999999 is above the int maximum 2147483647, so the entry is reverted to 2 and the
		// total stays 5.00.
		qty(a, 0, "29999999999");
		assertEquals("2", text(row(a, 0), R.id.etOneOffQty));
		assertEquals("5.00", text(a, R.id.tvNetSalesValue));
		a.onOptionsItemSelected(item(a, R.id.action_save));
		assertTrue(a.isFinishing());
		// The 360 order has status 0, quantity 2 in long1, customer product 1 in long3, 1 in long4
		// and long5, and point 1 in long12. The stop, route and customer ids follow.
		assertEquals("360 0 2 1 1 1 1 901 501 11", Db.value("select type||' '||status||' '||long1||' '||long3||' '||long4||' '||long5||' '||long12"
				+ "||' '||stopID||' '||routeID||' '||customerID from TransactionDTO where type = 360"));
	}

	/** Existing orders of the point load as quantities; Save updates a changed one and deletes one set to 0. */
	@Test
	public void saveUpdatesAndDeletesOrders() {
		// Seeds two orders for point 1, one of 3 for product 1 and one of 1 for product 2, plus
		// one order of 4 for point 2.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long1, long3, long4, long5, long12) values "
				+ "(360,0,1,3,1,1,1,1),(360,0,1,1,2,2,2,1),(360,0,1,4,1,1,1,2)");
		OneOffOrderingActivity a = start();
		assertEquals("3", text(row(a, 0), R.id.etOneOffQty));
		assertEquals("1", text(row(a, 1), R.id.etOneOffQty));
		// 3 times 2.50 plus 1 times 3.00 gives 10.50; the point 2 order is not loaded.
		assertEquals("10.50", text(a, R.id.tvNetSalesValue));
		qty(a, 0, "5");
		qty(a, 1, "");
		// Clearing the second quantity counts as 0, so the total becomes 5 times 2.50, which is
		// 12.50.
		assertEquals("12.50", text(a, R.id.tvNetSalesValue));
		a.onOptionsItemSelected(item(a, R.id.action_save));
		// The point 1 order of product 1 now holds 5, the product 2 order is gone and the point 2
		// order of 4 is untouched.
		assertEquals("1:5:1,1:4:2", Db.value("select group_concat(long3||':'||long1||':'||long12) from TransactionDTO where type = 360"));
	}

	/** A customer with one point and no allowed product: no department row, and the warning's OK closes the screen. */
	@Test
	public void noAllowedProductWarnsAndCloses() {
		RouteAssistantApp.setCurrentCustomerID(12);
		// Customer 12 has only point 5 and no customer products.
		RouteAssistantApp.setCurrentConsumptionPointID(5);
		OneOffOrderingActivity a = start();
		assertEquals(View.GONE, a.findViewById(R.id.layoutDepartment).getVisibility());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No products are available for ordering.", shadowOf(d).getMessage().toString());
		// The warning's only button is the neutral one.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
