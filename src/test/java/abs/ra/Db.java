package abs.ra;

import abs.ra.db.DatabaseHelper;

/**
 * Test helper: seeds rows with plain SQL through a DAO of the app's own database and reads single values back.
 */
public final class Db {
	private Db() {
	}

	public static void sql(String... statements) {
		try {
			for (String s : statements) {
				// Plain SQL runs on the whole database, so the stop DAO serves for any table.
				DatabaseHelper.getInstance().getStopDbMgr().executeRaw(s);
			}
		} catch (Exception e) {
			// Wrapped unchecked so that tests need not declare the DAO's exceptions.
			throw new IllegalStateException(e);
		}
	}

	public static String value(String query) {
		try {
			String[] row = DatabaseHelper.getInstance().getStopDbMgr().queryRaw(query).getFirstResult();
			// Null when no row matches; only the first column is read.
			return row == null ? null : row[0];
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One route (id 1) with stops 1 and 2 of customers 11 and 12, current route 1 and stop 1. */
	public static void routeWithTwoStops() {
		// Tests rely on these values: customer 11 shows as "Alpha Laundry 1001 A", and stop 1's
		// originalID 901 is the stopID of seeded pickups.
		sql("insert into RouteDTO (id, originalRouteID, drivingDate, originalDrivingDate, settledStops, exported) values (1, 501, 0, 0, 0, 0)",
				"insert into CustomerDTO (id, customerName, customerNumber, customerRanking) values (11, 'Alpha Laundry', 1001, 'A'), (12, 'Beta Hotel', 1002, 'B')",
				"insert into StopDTO (id, originalID, stopnumber, customerID, customername, status, accessMode, noInvoices, routeDTO_id) values "
						+ "(1, 901, 10, 11, 'Alpha Laundry', 0, 0, 1, 1), (2, 902, 20, 12, 'Beta Hotel', 0, 0, 1, 1)",
				"insert into StopDataDTO (id, stopDto_id, satisfactionSurvey, signatureRequired, onSiteSoilScanAllowed) values (1, 1, 0, 0, 0), (2, 2, 0, 0, 0)");
		RouteAssistantApp.setCurrentRouteID(1);
		RouteAssistantApp.setCurrentStopID(1);
	}

	/** Reads a RouteAssistantApp field that the app only writes (e.g. "currentInvoiceID"). */
	public static Object app(String field) {
		try {
			java.lang.reflect.Field f = RouteAssistantApp.class.getDeclaredField(field);
			f.setAccessible(true);
			// Static fields only, since get(null) has no instance.
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void config(String name, String value) {
		// The value is stored as quoted text, e.g. "40" for MAXWEARERSPDA.
		sql("insert into ConfigurationDTO (propertyName, propertyValue) values ('" + name + "', '" + value + "')");
	}
}
