/*
 * Builds the two-stop route, opens the stop list and reads its second row, then taps that row. It
 * checks that the tap opens the stop actions screen and makes that stop and its route current.
 */
package abs.ra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher lists the stops and a tap makes one current and opens its actions. */
@RunWith(RobolectricTestRunner.class)
public class StopsActivityTest {

	@Test
	public void listsStopsAndTapOpensStopActions() {
		Db.routeWithTwoStops();
		// The current stop starts at 0, so the stop 2 asserted after the tap can only come from
		// the tap and not from the seed.
		RouteAssistantApp.setCurrentStopID(0);
		StopsActivity activity = Robolectric.buildActivity(StopsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lvStops);
		shadowOf(list).populateItems();
		// The seeded route has exactly two stops, and row 1 is the second stop, Beta Hotel.
		assertEquals(2, list.getCount());
		assertEquals("Beta Hotel", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StopActionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, RouteAssistantApp.getCurrentStopID());
		assertEquals(1, RouteAssistantApp.getCurrentRouteID());
	}
}
