/*
 * Checks the contact and contact person managers against one seeded SQLite database under
 * Robolectric. seed() builds on Db.routeWithTwoStops, makes customer 11 current and inserts
 * customers, transactions, persons, categories, causes, follow-up notes and contacts, then takes
 * both managers from the DatabaseHelper singleton. The helpers f, tasks, ids and download read and
 * write private fields by reflection, so results are compared as short strings. Most tests only
 * read the seed; failuresGiveDocumentedResults drops the tables to force every query to fail.
 */
package abs.ra.db;

import static org.junit.Assert.*;

import abs.ra.Db;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ContactDTO;
import abs.ra.dao.ContactPersonDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ContactDBManager and ContactPersonDBManager. */
@RunWith(RobolectricTestRunner.class)
public class ContactDBManagerTest {
	private ContactDBManager dao;
	private ContactPersonDBManager persons;

	@Before
	public void seed() {
		Db.routeWithTwoStops();
		// Person queries that take no customer argument follow this id: contactPersons expects
		// customer 11's persons, and switching to 13 later makes the invoice person null.
		RouteAssistantApp.setCurrentCustomerID(11);
		// Persons 2 and 4 are invoice persons but 4 is inactive; person 2 sits on transaction 2
		// (type 215) and person 3 on transaction 1 (type 216). Contacts 7 and 8 of customer 12
		// refer to person, category and cause through the Temp columns, and both follow-up notes
		// point at abssolute id 67, which is contact 7.
		Db.sql("insert into CustomerDTO (id, customerName) values (13, 'Gamma')", "insert into TransactionDTO (id, type) values (1, 216), (2, 215)",
				"insert into ContactPersonDTO (id, abssolute_id, customer_id, active_YN, invoiceContactPersonYN, transactionDto_id) values "
						+ "(1, 51, 11, 1, 0, null), (2, 52, 11, 1, 1, 2), (3, 53, 11, 1, 0, 1), (4, 54, 11, 0, 1, null), (5, 55, 12, 1, 1, null)",
				"insert into ContactCategoryDTO (id) values (1)", "insert into ContactCauseDTO (id) values (1)",
				"insert into ContactFollowUpNoteDTO (contactAbssoluteID) values (67), (67)",
				"insert into ContactDTO (id, abssolute_id, customer_id, transactionDto_id, priority, followUpDate, newDate, blockDepartureOnStop, messageViewed) values "
						+ "(1, 61, 11, null, 1, 0, 5, 1, 0), (2, 62, 11, null, 5, 20240101, 5, 0, 1), (3, 63, 13, null, 1, 20230101, 5, 0, 0), "
						+ "(4, 64, 11, 2, 9, 20240101, 9, 1, 0), (5, -1, 11, null, 1, 20240101, 9, 1, 0), (6, 66, 11, null, 1, 20300101, 9, 0, 1)",
				"insert into ContactDTO (id, abssolute_id, customer_id, contactPersonIDTemp, categoryIDTemp, causeIDTemp, followUpDate) values "
						+ "(7, 67, 12, 51, 1, 1, 0), (8, 68, 12, 0, 0, 0, 20240101)");
		dao = DatabaseHelper.getInstance().getContactDBManager();
		persons = DatabaseHelper.getInstance().getContactPersonDbMgr();
	}

	/**
	 * With a value it sets the field and returns the object, so calls chain as in download;
	 * without one it returns the field's value. getDeclaredField looks only at the runtime class,
	 * so a field inherited from a superclass throws NoSuchFieldException.
	 */
	private static Object f(Object o, String name, Object... value) throws Exception {
		Field x = o.getClass().getDeclaredField(name);
		x.setAccessible(true);
		if (value.length > 0) {
			x.set(o, value[0]);
		}
		return value.length > 0 ? o : x.get(o);
	}

	/**
	 * Renders each task as contact id, customer name and stop number ("-" when stopDTO is null),
	 * each followed by a space; for example, contact 3 of Gamma with no stop gives "3Gamma- ".
	 */
	private static String tasks(List<?> list) throws Exception {
		String s = "";
		for (Object t : list) {
			Object stop = f(t, "stopDTO");
			s += f(f(t, "contactDTO"), "id") + "" + f(f(t, "customerDTO"), "customerName") + (stop == null ? "-" : f(stop, "stopnumber")) + " ";
		}
		return s;
	}

	/**
	 * Gives ids each followed by a space, as in "1 2 3 ".
	 */
	private static String ids(List<?> list) throws Exception {
		String s = "";
		for (Object o : list) {
			s += f(o, "id") + " ";
		}
		return s;
	}

	/**
	 * Imitates downloaded records: a fresh instance per abssolute id, all for customer 12, with no
	 * database id.
	 */
	private static <T> List<T> download(Class<T> c, long... abs) throws Exception {
		List<T> list = new ArrayList<>();
		for (long a : abs) {
			list.add((T) f(f(c.newInstance(), "abssoluteID", a), "customerID", 12L));
		}
		return list;
	}

	/** A customer's unanswered (due or blocking) and unviewed contacts. */
	@Test
	public void countsNotRepliedAndNotViewed() {
		// Contact 3 belongs to customer 13, so the two counted come from customer 11's contacts 1,
		// 2, 4, 5 and 6 at date 20240101.
		assertEquals(2, dao.countContactNotYetReplied(11, 20240101));
		// Contacts 1, 4 and 5 are customer 11's contacts with messageViewed 0; 2 and 6 have 1.
		assertEquals(3, dao.countContactNotYetViewed(11));
	}

	/** A customer's messages, dated first (also with 32 of them), with person, category, cause and notes. */
	@Test
	public void messagesOfCustomer() throws Exception {
		List<ContactDTO> messages = dao.getMessages(12);
		// Contact 8 is dated 20240101 and contact 7 has followUpDate 0, so the dated one comes
		// first.
		assertEquals("8 7 ", ids(messages));
		// Contact 8 has contactPersonIDTemp 0, so it has no person.
		assertNull(messages.get(0).getContactPerson());
		ContactDTO m = messages.get(1);
		// contactPersonIDTemp 51 resolves to the person with abssolute_id 51, which is id 1.
		assertEquals(1, m.getContactPerson().getId());
		assertNotNull(m.getCategory());
		assertNotNull(m.getCause());
		// Both seeded notes carry contactAbssoluteID 67, contact 7's abssolute id.
		assertEquals(2, ((List<?>) f(m, "followUpNotesList")).size());
		// Adds 31 contacts (abssolute ids 101 to 131) for customer 13: the first 16 have
		// followUpDate 0 and the other 15 are dated. With contact 3 (20230101) that makes 32
		// messages, 16 dated and 16 not.
		Db.sql("with recursive n(i) as (select 1 union all select i + 1 from n where i < 31) insert into ContactDTO (abssolute_id, customer_id, followUpDate) "
				+ "select 100 + i, 13, case when i <= 16 then 0 else 20240101 end from n");
		messages = dao.getMessages(13);
		assertEquals(32, messages.size());
		// The 16 dated messages take indexes 0 to 15, so the switch to undated falls exactly
		// between 15 and 16.
		assertTrue(messages.get(15).getFollowUpDate() != 0 && messages.get(16).getFollowUpDate() == 0);
	}

	/** Route tasks by new date or absolute ids, by follow-up then priority, with the customer's stop. */
	@Test
	public void routeTasks() throws Exception {
		// The expected order 3, 2, 1 has follow-up 20230101, then 20240101, then 0. Only contacts
		// 1 to 3 have newDate 5; 4 to 6 have 9 and never appear with 6 as the argument.
		String all = "3Gamma- 2Alpha Laundry10 1Alpha Laundry10 ";
		// substring(8) drops "3Gamma- ", which is 8 characters, so without the flag contact 3 of
		// customer 13, which has no stop, is left out.
		assertEquals(all.substring(8), tasks(dao.getRouteTaskMessages(6, false)));
		assertEquals(all, tasks(dao.getRouteTaskMessages(6, true)));
		// Abssolute ids 61 to 63 are contacts 1 to 3, giving the same result as the date query
		// with the flag set.
		assertEquals(all, tasks(dao.getRouteTaskMessagesForContactsList(Arrays.asList(61L, 62L, 63L))));
		assertTrue(dao.getRouteTaskMessagesForContactsList(new ArrayList<>()).isEmpty());
	}

	/** Look-ups, inactivation and batch create-or-update keeping contacts with a transaction. */
	@Test
	public void lookupsInactivationAndBatch() throws Exception {
		// Transaction 2 belongs to contact 4; transaction 1 is linked only to person 3, so it has
		// no contact.
		assertEquals(4, dao.getContactForTransaction(2).getId());
		assertNull(dao.getContactForTransaction(1));
		assertEquals(2, dao.getContactByAbsID(62).getId());
		assertNull(dao.getContactByAbsID(99));
		dao.inactivateAllRecordsForCustomersDownloaded(Arrays.asList(12L, 13L));
		// Exactly the contacts of customers 12 and 13 (3, 7 and 8) become inactive.
		assertEquals("3,7,8", Db.value("select group_concat(id) from ContactDTO where active_YN = 0"));
		dao.createOrUpdateListOfContactsInBatch(download(ContactDTO.class, 61, 64, 70));
		// 61 moves contact 1 to customer 12 and 70 is inserted as id 9. 64 is contact 4, which has
		// transaction 2, and it does not join customer 12.
		assertEquals("1,7,8,9", Db.value("select group_concat(id) from ContactDTO where customer_id = 12"));
	}

	/** Active persons, the others but type 216 ones, the invoice person, look-ups, inactivation, batch. */
	@Test
	public void contactPersons() throws Exception {
		// Person 4 is inactive and person 5 belongs to customer 12.
		assertEquals("1 2 3 ", ids(persons.getContactPersons()));
		// Leaves out the person itself and person 3, whose transaction has type 216.
		assertEquals("1 ", ids(persons.getOtherContactPersons(persons.queryForId(2L))));
		// Person 2's transaction has type 215, so it is kept.
		assertEquals("1 2 ", ids(persons.getOtherContactPersons(persons.queryForId(3L))));
		// Person 4 is also marked invoice but is inactive; person 5 belongs to customer 12.
		assertEquals(2, persons.getInvoiceContactPerson().getId());
		assertEquals(3, persons.getContactPersonByABSSoluteID(53).getId());
		assertNull(persons.getContactPersonByABSSoluteID(99));
		persons.inactivateAllRecordsForCustomersDownloaded(Arrays.asList(11L, 12L));
		// SQLite's group_concat over no rows gives null, so no person stays active.
		assertNull(Db.value("select group_concat(id) from ContactPersonDTO where active_YN = 1"));
		persons.createOrUpdateListOfContactPersonsInBatch(download(ContactPersonDTO.class, 51, 52, 56));
		// 51 moves person 1 to customer 12 and 56 is inserted as id 6. 52 is person 2, which is on
		// transaction 2, and it stays with customer 11.
		assertEquals("1,5,6", Db.value("select group_concat(id) from ContactPersonDTO where customer_id = 12"));
		RouteAssistantApp.setCurrentCustomerID(13);
		assertNull(persons.getInvoiceContactPerson());
	}

	/** A database failure gives 0, null or an empty list. */
	@Test
	public void failuresGiveDocumentedResults() {
		// With both tables gone, every query below fails inside the managers.
		Db.sql("drop table ContactDTO", "drop table ContactPersonDTO");
		assertTrue(dao.getMessages(12).isEmpty());
		assertEquals(0, dao.countContactNotYetReplied(11, 20240101) + dao.countContactNotYetViewed(11));
		assertNull(dao.getContactForTransaction(2));
		assertNull(dao.getContactByAbsID(62));
		assertTrue(dao.getRouteTaskMessages(6, true).isEmpty() && dao.getRouteTaskMessagesForContactsList(Arrays.asList(61L)).isEmpty());
		// getContactPersons gives null on failure, unlike getOtherContactPersons, which gives an
		// empty list.
		assertNull(persons.getContactPersons());
		assertNull(persons.getContactPersonByABSSoluteID(51));
		assertTrue(persons.getOtherContactPersons(new ContactPersonDTO()).isEmpty());
		assertNull(persons.getInvoiceContactPerson());
	}
}
