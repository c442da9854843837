/*
 * Checks the GPS capture item and the depart button of StopActionsActivity, including the
 * back-office calls after depart, against a BackOfficeServer. setUp starts the server and writes
 * its address into default shared preferences, where restWebService picks REST or SOAP. It also
 * seeds the route with a type 100 transaction, grants fine location and sets a last known GPS fix
 * of 50.5/4.25. Each depart() creates a fresh activity and clicks the button, so stop state is
 * read from the database every time. Uploads finish off the main thread, so waitFor polls the
 * looper and the server's received lists.
 */
package abs.ra.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.ra.Db;
import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.util.ABSDateUtils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;

import backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Capture GPS, depart and auto-sync of StopActionsActivity against the back-office stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StopActionsDepartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started with port 0 in setUp; getPort gives the port actually used, and tearDown stops it
	 * after every test.
	 */
	private BackOfficeServer server;
	private StopActionsActivity act;

	@Before
	public void setUp() {
		server = BackOfficeServer.start(0);
		prefs(true, server.getPort());
		Db.routeWithTwoStops();
		// The route's type 100 row with long2 0; depart writes today's date into long2 on a first
		// depart, and the rollback test removes the row.
		Db.sql("insert into TransactionDTO (type, status, routeDto_id, long2) values (100, 2, 1, 0)");
		RouteAssistantApp.setOffCycleMode(false);
		RouteAssistantApp.setUploadWithAutosyncInProgress(false);
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		// Each test starts with a fix at latitude 50.5 and longitude 4.25; the stored strings
		// "50.5" and "4.25" come from it.
		location(50.5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void prefs(boolean rest, int port) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("restWebService", rest)
				.putString("webServiceAddress", "http://127.0.0.1:" + port + "/").commit();
	}

	/**
	 * null clears the last known GPS location, which the no-location test needs.
	 */
	private void location(Double lat) {
		Location l = null;
		if (lat != null) {
			l = new Location(GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(4.25);
		}
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(GPS_PROVIDER, l);
	}

	private static void idle() {
		// Runs only tasks due now without moving the clock, unlike idleFor in the other test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String v(String query) {
		return Db.value(query);
	}

	/**
	 * Polls up to 500 rounds of idle plus 10 ms sleep, about five seconds, then fails if the
	 * condition still isn't met.
	 */
	private static void waitFor(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(c.getAsBoolean());
	}

	private void depart() {
		act = Robolectric.buildActivity(StopActionsActivity.class).setup().get();
		act.findViewById(R.id.btnDepart).performClick();
		idle();
	}

	private void assertLeft() {
		// Consumes the next started intent and requires it to be StopsActivity, i.e. depart left
		// the stop.
		assertEquals(StopsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** Grid item 15 (capture GPS); its index in the grid. */
	private int gpsItem() {
		GridView grid = act.findViewById(R.id.gridViewStopActions);
		// The loop has no bound of its own; it relies on CAPTUREGPSLOCATION being set so that item
		// 15 is in the adapter.
		for (int i = 0; ; i++) {
			if (((StopActionsButton) grid.getAdapter().getItem(i)).getCode() == 15) {
				return i;
			}
		}
	}

	private StopActionsButton clickGps() {
		GridView grid = act.findViewById(R.id.gridViewStopActions);
		int i = gpsItem();
		// Calls the item handler directly with a null view, so no laid-out cell is needed.
		grid.performItemClick(null, i, 0);
		idle();
		// Returns the button after the click so callers can read whether its mark icon is still
		// set.
		return (StopActionsButton) grid.getAdapter().getItem(i);
	}

	private void answerPermission(int result) {
		assertEquals(ACCESS_FINE_LOCATION, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
		// Granting before the callback keeps the shadow's permission state in line with the result
		// passed in.
		if (result == PERMISSION_GRANTED) {
			shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		}
		// Replays the activity's own request code, so the pending capture or depart resumes.
		act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode,
				new String[]{ACCESS_FINE_LOCATION}, new int[]{result});
		idle();
	}

	private static void dialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The missing permission is asked, then Yes records a type 209 transaction and the mark goes. */
	@Test
	public void captureGpsAsksPermissionThenRecordsLocation() {
		Db.config("CAPTUREGPSLOCATION", "1");
		shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
		act = Robolectric.buildActivity(StopActionsActivity.class).setup().get();
		// A denied permission makes the click ask for it, and the mark stays until a location is
		// recorded.
		assertNotNull(clickGps().getMarkIcon());
		answerPermission(PERMISSION_GRANTED);
		assertEquals(app.getString(R.string.msgCurrentLocation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// One type 209 transaction for stop 1 and route 1, holding latitude and longitude as
		// strings, with status 0.
		assertEquals("1|50.5|4.25|0", v("select count(*) || '|' || string1 || '|' || string2 || '|' || status"
				+ " from TransactionDTO where type = 209 and stopDto_id = 1 and routeDto_id = 1"));
		GridView grid = act.findViewById(R.id.gridViewStopActions);
		assertNull(((StopActionsButton) grid.getAdapter().getItem(gpsItem())).getMarkIcon());
	}

	/** A refused permission and No record nothing; Yes without a location shows the toast. */
	@Test
	public void captureGpsRecordsNothingWhenRefusedOrNoLocation() {
		Db.config("CAPTUREGPSLOCATION", "1");
		shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
		act = Robolectric.buildActivity(StopActionsActivity.class).setup().get();
		clickGps();
		// Denying the request shows no confirmation dialog.
		answerPermission(PERMISSION_DENIED);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		clickGps();
		// The No button records nothing.
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		location(null);
		// With no last known location, Yes shows the no-location toast instead of writing.
		clickGps();
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.msgNoLocation), ShadowToast.getTextOfLatestToast());
		assertEquals("0", v("select count(*) from TransactionDTO where type = 209"));
	}

	/** Depart writes the 201 transaction, readies the stop's others, settles locked invoices, moves the route date, leaves. */
	@Test
	public void departWritesTransactionsAndReturnsToStops() {
		// Arrival 25 minutes ago in the type 200 row; depart stores the minutes spent in long1,
		// and 26 is allowed for a minute rollover while the test runs.
		long arrival = ABSDateUtils.fromLocalDateTimeToLong(LocalDateTime.now().minusMinutes(25));
		Db.sql("insert into TransactionDTO (type, status, routeDto_id, stopDto_id, longDate1) values (200, 0, 1, 1, " + arrival
						+ "), (203, 0, 1, 1, 0), (203, 0, 1, 2, 0)",
				"insert into InvoiceDTO (id, stopDto_id, settled, locked, cod, amount) values (7, 1, 0, 1, 0, 12.5), (8, 1, 0, 0, 0, 3), (9, 1, 1, 1, 0, 4)");
		long before = System.currentTimeMillis();
		depart();
		assertEquals(app.getString(R.string.departedFrom) + " Alpha Laundry", ShadowToast.getTextOfLatestToast().split("\n")[0]);
		assertLeft();
		assertEquals("1|901|501", v("select status || '|' || stopID || '|' || routeID from TransactionDTO where type = 201 and stopDto_id = 1"));
		long minutes = Long.parseLong(v("select long1 from TransactionDTO where type = 201"));
		assertTrue(minutes == 25 || minutes == 26);
		long departTime = Long.parseLong(v("select longDate1 from TransactionDTO where type = 201"));
		assertTrue(departTime >= before && departTime <= System.currentTimeMillis());
		// No coordinates are stored, since CAPTUREGPSLOCATION is not set.
		assertNull(v("select string1 from TransactionDTO where type = 201"));
		// Every transaction of stop 1 ends with status 1, while stop 2's type 203 row stays 0.
		assertEquals("0", v("select count(*) from TransactionDTO where stopDto_id = 1 and status <> 1"));
		assertEquals("0", v("select status from TransactionDTO where stopDto_id = 2"));
		// One type 240 row per locked invoice settled: long1 is the invoice id 7 and double1 its
		// amount 12.5.
		assertEquals("1|7|12.5", v("select count(*) || '|' || long1 || '|' || double1 from TransactionDTO where type = 240 and status = 1"));
		assertEquals("1", v("select settled from InvoiceDTO where id = 7"));
		String today = String.valueOf(ABSDateUtils.fromLocalDateToLong(LocalDate.now()));
		assertEquals(today, v("select long2 from TransactionDTO where type = 100"));
		// The route's driving date becomes today and settledStops counts this stop.
		assertEquals(today + "|1", v("select drivingDate || '|' || settledStops from RouteDTO"));
		assertEquals("1", v("select status from StopDTO where id = 1"));
	}

	/** With CAPTUREGPSLOCATION 2 depart waits for the location permission, then stores the coordinates. */
	@Test
	public void departWithGpsAsksPermissionAndStoresCoordinates() {
		Db.config("CAPTUREGPSLOCATION", "2");
		shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
		depart();
		// Depart doesn't write before the permission answer; it starts the permission request and
		// waits.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(act).getNextStartedActivity().getAction());
		assertEquals("0", v("select count(*) from TransactionDTO where type = 201"));
		answerPermission(PERMISSION_GRANTED);
		assertEquals("50.5|4.25", v("select string1 || '|' || string2 from TransactionDTO where type = 201"));
		assertLeft();
	}

	/** The route date stays after an earlier depart, when already moved, with AUSCUSTOM; a failing step rolls the depart back. */
	@Test
	public void routeDateMovesOnlyOnFirstDepart() {
		// Each case keeps the route date unchanged: stop 2 already departed, a driving date
		// already set to 86400000, or AUSCUSTOM on.
		String[] cases = {"update StopDTO set status = 1 where id = 2", "update RouteDTO set drivingDate = 86400000",
				"insert into ConfigurationDTO (propertyName, propertyValue) values ('AUSCUSTOM', 'true')"};
		for (int i = 0; i < cases.length; i++) {
			Db.sql("update StopDTO set status = 0", "update RouteDTO set drivingDate = 0", cases[i]);
			depart();
			// long2 stays 0 while the type 201 count grows by one per case, e.g. 3 after the last
			// case.
			assertEquals("0|" + (i + 1), v("select long2 || '|' || (select count(*) from TransactionDTO where type = 201)"
					+ " from TransactionDTO where type = 100"));
			assertEquals(i == 1 ? "86400000" : "0", v("select drivingDate from RouteDTO"));
		}
		// With the type 100 row gone, depart still leaves but writes no 201 row and keeps stop 1
		// at status 0.
		Db.sql("delete from ConfigurationDTO", "delete from TransactionDTO where type = 100", "update StopDTO set status = 0");
		depart();
		assertLeft();
		assertEquals("3|0", v("select count(*) || '|' || (select status from StopDTO where id = 1) from TransactionDTO where type = 201"));
	}

	/** With settlement on an unlocked unsettled invoice keeps the stop open; a departed stop only leaves. */
	@Test
	public void settlementKeepsStopOpenAndDepartedStopOnlyLeaves() {
		Db.config("SETTLEMENTACTIVE", "true");
		Db.sql("insert into InvoiceDTO (id, stopDto_id, settled, locked, cod, amount) values (8, 1, 0, 0, 0, 3)");
		// The state string is stop 1 status | settledStops | count of type 201 rows.
		String state = "select s.status || '|' || settledStops || '|' || (select count(*) from TransactionDTO where type = 201)"
				+ " from StopDTO s, RouteDTO r where s.id = 1";
		depart();
		assertLeft();
		// The unsettled unlocked invoice keeps the stop at status 0 and settledStops 0, yet a 201
		// is written and the screen is left.
		assertEquals("0|0|1", v(state));
		Db.sql("update InvoiceDTO set settled = 1");
		depart();
		// Once the invoice is settled, a second depart sets the stop departed, counts it and
		// writes a second 201.
		assertEquals("1|1|2", v(state));
		depart();
		assertLeft();
		// A third depart on the departed stop only leaves; the state is unchanged.
		assertEquals("1|1|2", v(state));
	}

	/** With ROUTEASSISTANTCONTACTSYNC, REST sends the unsent contact update transactions; SOAP sends none. */
	@Test
	public void contactSyncSendsContactTransactionsByRest() throws Exception {
		Db.config("ROUTEASSISTANTCONTACTSYNC", "true");
		// Contact update rows with statuses 0, 1 and 2 for stops 901, 902 and 903.
		Db.sql("insert into TransactionDTO (type, status, stopID, routeDto_id) values (215, 0, 901, 1), (215, 1, 902, 1), (215, 2, 903, 1)");
		// The first depart runs with SOAP, which sends no contact data; the stop is then reopened
		// for a second depart by REST.
		prefs(false, server.getPort());
		depart();
		Db.sql("update StopDTO set status = 0");
		prefs(true, server.getPort());
		depart();
		List<String> got = server.getReceived("synchronizeContactData");
		// got is polled, so the server adds to the same list it returned.
		waitFor(() -> !got.isEmpty());
		assertEquals(1, got.size());
		String[] lines = got.get(0).split("\n");
		assertEquals(3, lines.length);
		// The body starts with a route header, then one line per sent row; only statuses 0 and 1
		// are sent, and 903 with status 2 is not.
		assertEquals("route;501", lines[0]);
		assertTrue(lines[1].matches("\\d+;215;0;901;.*") && lines[2].matches("\\d+;215;1;902;.*"));
	}

	/** After depart the OK connection test uploads the route's ready transactions by REST and by SOAP. */
	@Test
	public void autoSyncUploadsReadyTransactionsByRestAndSoap() throws Exception {
		Db.config("PDAAUTOSYNCSTOP", "true");
		// Stop 1 has a 203 at status 0, stop 2 has one at status 1 and one at status 0.
		Db.sql("insert into TransactionDTO (type, status, routeDto_id, stopDto_id) values (203, 0, 1, 1), (203, 1, 1, 2), (203, 0, 1, 2)");
		List<String> got = server.getReceived("uploadTransactions");
		for (boolean rest : new boolean[]{true, false}) {
			prefs(rest, server.getPort());
			Db.sql("update StopDTO set status = 0");
			int n = got.size();
			depart();
			// The upload is awaited through the server's list, with n marking where this round's
			// message starts.
			waitFor(() -> got.size() > n);
			assertTrue(RouteAssistantApp.isUploadWithAutosyncInProgress());
			waitFor(() -> !RouteAssistantApp.isUploadWithAutosyncInProgress());
			assertEquals(rest ? 3 : 1, got.get(n).split("\n").length);
			assertTrue(got.get(n).contains(";201;1;901;501;"));
			// Counts per status 1, 0 and 2. After the REST round, type 100, stop 1's 203 and 201,
			// and stop 2's status 1 row are at status 2 (4 rows), while stop 2's status 0 row is
			// left; the SOAP round adds one more 201, giving 5.
			assertEquals("0|1|" + (rest ? 4 : 5), v("select sum(status = 1) || '|' || sum(status = 0) || '|' || sum(status = 2) from TransactionDTO"));
		}
	}

	/** A not-OK answer shows its toast and an unreachable back office the connection error; nothing is uploaded. */
	@Test
	public void autoSyncUploadsNothingWhenTestFails() throws Exception {
		Db.config("PDAAUTOSYNCSTOP", "true");
		// The reachable server answers the connection test with code 9, which makes the not-OK
		// toast.
		server.setTestConnectionCode("9");
		BackOfficeServer gone = BackOfficeServer.start(0);
		// A server started and then stopped gives a port that refuses connections, for the
		// connection-error case.
		gone.stop();
		for (int i = 0; i < 4; i++) {
			// i = 0 REST and 1 SOAP use the reachable server; i = 2 REST and 3 SOAP use the
			// stopped one.
			prefs(i % 2 == 0, i < 2 ? server.getPort() : gone.getPort());
			Db.sql("update StopDTO set status = 0");
			depart();
			String text = app.getString(i < 2 ? R.string.CODE_TEST_CONNECTION_NOT_OK : R.string.msgConnectionError);
			waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(text));
			assertFalse(RouteAssistantApp.isUploadWithAutosyncInProgress());
		}
		assertTrue(server.getReceived("uploadTransactions").isEmpty());
		// Each of the four departs left its 201 row at status 1, since nothing was uploaded.
		assertEquals("4", v("select count(*) from TransactionDTO where status = 1"));
	}
}
