/*
 * Seeds points of customers 11, 12 and 13 across two departments, with current customer 11,
 * product 7 and point 1. It checks the consumption point and customer managers' queries by
 * comparing ids, or group_concat strings of columns read back. The last test drops tables to check
 * the value each query returns on a database error.
 */
package abs.ra.db;

import static org.junit.Assert.*;

import abs.ra.Db;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.CustomerDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** ConsumptionPointDBManager and CustomerDBManager. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionPointDBManagerTest {
	/**
	 * Both managers come from the DatabaseHelper singleton, after the rows are seeded.
	 */
	private ConsumptionPointDBManager dao;
	private CustomerDBManager customers;

	@Before
	public void seed() {
		Db.routeWithTwoStops();
		RouteAssistantApp.setCurrentCustomerID(11);
		RouteAssistantApp.setCurrentCustomerProductId(7);
		RouteAssistantApp.setCurrentConsumptionPointID(1);
		RouteAssistantApp.setOffCycleMode(false);
		Db.sql("insert into DepartmentDTO (id, serviceDays) values (1, 'MO'), (2, '')",
				"insert into ConsumptionPointDTO (id, customerID, activeYN, POVBarcode, departmentID, consPointNr) values "
						+ "(1, 11, 1, 'B1', 1, 3), (2, 11, 1, 'B2', 1, 1), (3, 11, 0, 'B9', 1, 2), (4, 11, 1, null, 2, 4), (5, 12, 1, 'C1', 1, 5), (6, 13, 1, 'D1', 2, 1)",
				"insert into ConsumpPointProdDTO (consumptionPoint_id, customerProduct_id) values (2, 7), (1, 8)");
		dao = DatabaseHelper.getInstance().getConsumptionPointDBManager();
		customers = DatabaseHelper.getInstance().getCustomerDBManager();
	}

	private static String ids(List<ConsumptionPointDTO> points) {
		return points.stream().map(p -> p.getId()).collect(Collectors.toList()).toString();
	}

	/** Active points of a customer ordered by number. */
	@Test
	public void activePointsOfCustomerByNumber() {
		// For customer 11, point numbers 1, 3 and 4 order points 2, 1 and 4, and the inactive
		// point 3 is dropped. Department 1 lists active points of any customer, including point 5
		// of customer 12.
		assertEquals("[2, 1, 4]", ids(dao.getAllConsumptionPointsPerCustomer(11)));
		assertEquals("[2, 1, 5]", ids(dao.getAllConsumptionPointsPerDepartment(1)));
	}

	/** Current customer's points without the current product: with service days, or of a department. */
	@Test
	public void pointsWithoutCurrentProduct() {
		// Point 2 holds product 7 and point 4's department has empty service days, which leaves 1
		// and 3. Inactive point 3 is still included.
		assertEquals("[1, 3]", ids(dao.getConsumptionPointsWithoutProducts()));
		// Point 6 is in department 2 too, but belongs to customer 13.
		assertEquals("[4]", ids(dao.getConsumptionPointsForDepartmentCP(2)));
	}

	/** The stop's POV barcode; visited when the point's latest 220 transaction carries its barcode. */
	@Test
	public void povBarcodeAndVisit() {
		assertEquals("B9", dao.getPOVBarcode(1));
		assertNull(dao.getPOVBarcode(3));
		assertFalse(dao.isConsumptionPointAlreadyPOVisited());
		Db.sql("insert into TransactionDTO (type, stopDto_id, long12, string1) values (220, 1, 1, 'B2'), (220, 1, 2, 'B1')");
		// The only B1 barcode is on point 2's transaction, and point 1's carries B2.
		assertFalse(dao.isConsumptionPointAlreadyPOVisited());
		Db.sql("insert into TransactionDTO (type, stopDto_id, long12, string1) values (220, 1, 1, 'B1')");
		// A newer 220 for point 1 carrying its own B1 counts as a visit.
		assertTrue(dao.isConsumptionPointAlreadyPOVisited());
		Db.sql("insert into TransactionDTO (type, stopDto_id, long12) values (220, 1, 1)");
		// A still newer 220 without a barcode undoes the visit, since only the latest one is
		// compared.
		assertFalse(dao.isConsumptionPointAlreadyPOVisited());
	}

	/** Points of the 361 orders of the current stop, or customer off-cycle; none gives an empty list. */
	@Test
	public void pointsWithOrderedProducts() {
		assertTrue(dao.getAllConsumptionPointsWithOrderedProducts().isEmpty());
		Db.sql("insert into TransactionDTO (type, stopDto_id, customerID, long12) values (361, 1, 11, 1), (361, 2, 11, 4), (360, 1, 11, 2)");
		// The stop 2 order and the 360 order are left out, which leaves point 1.
		assertEquals("[1]", ids(dao.getAllConsumptionPointsWithOrderedProducts()));
		RouteAssistantApp.setOffCycleMode(true);
		// Off-cycle, the customer's 361 orders on any stop count, so point 4 joins and the 360
		// order is still excluded.
		assertEquals("[1, 4]", ids(dao.getAllConsumptionPointsWithOrderedProducts()));
	}

	/** Inactivates the points of the route's customers, then deletes every inactive point. */
	@Test
	public void inactivateByRouteThenClean() {
		dao.inactivateAllRecords(Arrays.asList(2L, 1L));
		// Each pair is id then activeYN: points 1 to 5, of customers 11 and 12, become 0 while
		// point 6 of customer 13 stays 1.
		assertEquals("10,20,30,40,50,61", Db.value("select group_concat(id || activeYN) from ConsumptionPointDTO"));
		dao.cleanRelatedConsPointsForRouteDeleted();
		assertEquals("61", Db.value("select group_concat(id || activeYN) from ConsumptionPointDTO"));
	}

	/** Customers by name and a customer's number; -1 for a missing one. */
	@Test
	public void customersByNameAndNumber() {
		Db.sql("insert into CustomerDTO (id, customerName, customerNumber) values (13, 'Aaron', 1003)");
		// Names sort with Aaron first.
		assertEquals("[Aaron, Alpha Laundry, Beta Hotel]", customers.getAllCustomersOrderedByName().stream().map(CustomerDTO::getCustomerName).collect(Collectors.toList()).toString());
		assertEquals(1002, customers.getCustomerNumber(12));
		assertEquals(-1, customers.getCustomerNumber(99));
	}

	/** A database failure gives null, -1 or an empty list. */
	@Test
	public void failuresGiveDocumentedResults() {
		// The 361 row makes the ordered-points query reach the dropped table, so its empty list
		// comes from the failure and not from missing orders.
		Db.sql("insert into TransactionDTO (type, stopDto_id, long12) values (361, 1, 1)", "drop table ConsumptionPointDTO", "drop table CustomerDTO");
		assertNull(dao.getAllConsumptionPointsPerCustomer(11));
		assertNull(dao.getAllConsumptionPointsPerDepartment(1));
		assertNull(dao.getConsumptionPointsWithoutProducts());
		assertNull(dao.getConsumptionPointsForDepartmentCP(1));
		assertNull(dao.getPOVBarcode(1));
		assertTrue(dao.getAllConsumptionPointsWithOrderedProducts().isEmpty());
		assertNull(customers.getAllCustomersOrderedByName());
		assertEquals(-1, customers.getCustomerNumber(11));
	}
}
