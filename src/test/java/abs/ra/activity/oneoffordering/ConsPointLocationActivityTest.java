/*
 * Starts the consumption point list on the seed shared with the one-off ordering tests, once in
 * ordering mode and once in order delivery mode. It reads the laid-out rows as plain strings. Rows
 * are department headers followed by their points. A header click collapses or expands its
 * section, and a point click makes that point current and opens the next screen. In delivery mode
 * only points with 361 orders are listed, and a single such point is opened at once.
 */
package abs.ra.activity.oneoffordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.oneoffordering.delivernow.OrderDeliveryActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Consumption points by department, for ordering and for order delivery. */
@RunWith(RobolectricTestRunner.class)
public class ConsPointLocationActivityTest {
	/**
	 * The list of the activity last built by start; rows and arrow read from it, so start must be
	 * called first.
	 */
	private RecyclerView rv;

	@Before
	public void setUp() {
		OneOffOrderingActivityTest.seed();
	}

	private Activity start(boolean delivery) {
		Intent i = new Intent().putExtra("fromOrderDelivery", delivery);
		// In ordering mode the activity gets no intent at all rather than one with the extra set
		// to false.
		Activity a = Robolectric.buildActivity(ConsPointLocationActivity.class, delivery ? i : null).setup().get();
		rv = a.findViewById(R.id.rvConsPoint);
		// Without an item animator, rows removed or added by a header click leave or join the
		// children at once, so getChildCount in rows sees the new list.
		rv.setItemAnimator(null);
		return a;
	}

	/** Texts of the rows, "+" marking a shown delivered label. */
	private List<String> rows() {
		// A layout pass is forced first so that adapter changes show up as child views.
		OneOffOrderingActivityTest.layout(rv);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			View c = rv.getChildAt(i);
			// Header rows carry tvTitle and point rows carry tvItem.
			TextView t = c.findViewById(R.id.tvTitle);
			if (t == null) {
				t = c.findViewById(R.id.tvItem);
			}
			View d = c.findViewById(R.id.txtDelivered);
			r.add(t.getText() + (d != null && d.getVisibility() == View.VISIBLE ? "+" : ""));
		}
		return r;
	}

	private int arrow(int row) {
		// Gives the drawable resource the header's arrow was created from, so an up or down arrow
		// can be told apart by id.
		return shadowOf(((ImageView) rv.getChildAt(row).findViewById(R.id.imgArrow)).getDrawable()).getCreatedFromResId();
	}

	/** Sorted expanded sections; a header click toggles its section; a point click opens its one-off ordering. */
	@Test
	public void listsPointsByDepartmentAndOpensOrdering() {
		Activity a = start(false);
		assertEquals("Alpha Laundry", ((TextView) a.findViewById(R.id.txtCustomerName)).getText().toString());
		assertEquals("1001", ((TextView) a.findViewById(R.id.accountNumber)).getText().toString());
		// Departments come sorted by name (Bar before Kitchen) and points by number within them
		// (Sink 1 before Oven 3). The inactive Old and the other customer's Hall are left out, so
		// Attic has no section.
		assertEquals("[Bar, Counter, Kitchen, Sink, Oven]", rows().toString());
		assertEquals(R.drawable.ic_keyboard_arrow_up_black_18dp, arrow(2));
		// Row 2 is the Kitchen header; clicking it drops Sink and Oven and turns its arrow down.
		rv.getChildAt(2).performClick();
		assertEquals("[Bar, Counter, Kitchen]", rows().toString());
		assertEquals(R.drawable.ic_keyboard_arrow_down_black_18dp, arrow(2));
		rv.getChildAt(2).performClick();
		assertEquals("[Bar, Counter, Kitchen, Sink, Oven]", rows().toString());
		assertEquals(R.drawable.ic_keyboard_arrow_up_black_18dp, arrow(2));
		// With the section expanded again, row 4 is Oven, whose point id is 3.
		rv.getChildAt(4).performClick();
		assertEquals(3, RouteAssistantApp.getCurrentConsumptionPointID());
		assertEquals(OneOffOrderingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Order delivery lists points with 361 orders of the stop, marks delivered ones, and skips a one-point list. */
	@Test
	public void orderDeliveryListsOrderedPoints() {
		// Seeds a 361 for Sink, a delivered (status 1) 361 for Counter, a 360 for Oven and a 361
		// for Oven on stop 2. Only the first two give rows, and Oven is left out.
		Db.sql("insert into TransactionDTO (type, status, stopDto_id, long12) values (361,0,1,1),(361,1,1,2),(360,0,1,3),(361,0,2,3)");
		Activity a = start(true);
		assertEquals("[Bar, Counter+, Kitchen, Sink]", rows().toString());
		// Row 3 is Sink, point 1.
		rv.getChildAt(3).performClick();
		assertEquals(1, RouteAssistantApp.getCurrentConsumptionPointID());
		assertEquals(OrderDeliveryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Removing the Sink order leaves Counter as the only ordered point, so the list is
		// skipped: Counter becomes current, delivery opens and the activity finishes.
		Db.sql("delete from TransactionDTO where long12 = 1");
		a = start(true);
		assertEquals(2, RouteAssistantApp.getCurrentConsumptionPointID());
		assertEquals(OrderDeliveryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
