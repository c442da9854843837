/*
 * Reads and writes contact messages for customers and builds the route task views shown for them.
 * getMessages loads ORM rows and then fills in each contact's person, category, cause and
 * follow-up notes through the other managers reached via DatabaseHelper. The two getRouteTask
 * methods instead parse raw SQL rows by column position into RouteTaskDTO objects that hold a bare
 * ContactDTO, a CustomerDTO and an optional StopDTO. The batch upsert matches incoming contacts on
 * abssolute_id and leaves local rows already tied to a transaction untouched. Failures are logged,
 * and each method then returns what it had built so far, zero, or null.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.dao.ContactCategoryDTO;
import abs.ra.dao.ContactCauseDTO;
import abs.ra.dao.ContactDTO;
import abs.ra.dao.ContactPersonDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.RouteTaskDTO;
import abs.ra.dao.StopDTO;
import abs.ra.util.Utils;

import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactDBManager extends RaBaseDaoImpl<ContactDTO, Long> {

	public static final String TAG = ContactDBManager.class.getName();
	
	public ContactDBManager(Class<ContactDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContactDBManager(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ContactDTO.class);
	}
	
	/**
	 * The query orders by transaction id, then follow-up date ascending, then priority descending,
	 * before the in-memory sort below regroups the rows.
	 */
	public List<ContactDTO> getMessages(long customerID) {
		
		List<ContactDTO> contactsList = new ArrayList<>();
		
		try {
			QueryBuilder<ContactDTO, Long> queryBuilder = queryBuilder();
			queryBuilder.where()
				.eq("customer_id", customerID); 
			
			contactsList = queryBuilder
				.orderBy("TRANSACTIONDTO_ID", true).orderBy("FOLLOWUPDATE", true)
				.orderBy("PRIORITY", false)
				.query();
			
			for (ContactDTO contactDTO : contactsList) {
				// Person, category and cause are looked up by the temporary ids stored on the
				// contact; when a lookup finds nothing, the else branch writes back the value the
				// contact already holds, so an existing reference is kept.
				ContactPersonDTO contactPerson = DatabaseHelper.getInstance().getContactPersonDbMgr().getContactPersonByABSSoluteID(contactDTO.getContactPersonIDTemp());
				if (contactPerson != null) {
					contactDTO.setContactPerson(contactPerson);
				} else {
					contactDTO.setContactPerson(contactDTO.getContactPerson());
				}
				
				ContactCategoryDTO contactCategory = DatabaseHelper.getInstance().getContactCategoryDBManager().queryForId(contactDTO.getCategoryIDTemp());
				if (contactCategory != null) {
					contactDTO.setCategory(contactCategory);
				} else {
					contactDTO.setCategory(contactDTO.getCategory() != null ? contactDTO.getCategory() : null);
				}
				
				ContactCauseDTO contactCause = DatabaseHelper.getInstance().getContactCauseDBManager().queryForId(contactDTO.getCauseIDTemp());
				if (contactCause != null) {
					contactDTO.setCause(contactCause);
				} else {
					contactDTO.setCause(contactDTO.getCause());
				}

				// Follow-up notes are keyed by the contact's abssoluteID, not its local id.
				contactDTO.setFollowUpNotesList(DatabaseHelper.getInstance().getContactFollowUpNoteDBManager().getFollowUpNotes(contactDTO.getAbssoluteID()));
			}
		} catch (SQLException e) {
			RaLog.e(ContactDBManager.class.getName(), "exception during messagesList", e);
		}
		
		// Runs even after a caught exception; a failed query leaves the list empty. Messages with a
		// follow-up date come before those without; the sort keeps the database order otherwise.
		Collections.sort(contactsList, (c1, c2) -> {
			// Example: follow-up dates 0, 5, 0, 3 in query order become 5, 3, 0, 0, because
			// Collections.sort is stable and only a zero/non-zero pair is ever reordered.
			if (c1.getFollowUpDate() == 0 && c2.getFollowUpDate() != 0) {
				return 1;
			} else if (c1.getFollowUpDate() != 0 && c2.getFollowUpDate() == 0) {
				return -1;
			} else {
				return 0;
			}});
		
		return contactsList;
	}
	
	/**
	 * Builds tasks from contacts whose NEWDATE is on or before date; contacts without a positive
	 * follow-up date sort by the fixed value 20991212, after every date below it, and ties go to
	 * the higher priority.
	 */
	public List<RouteTaskDTO> getRouteTaskMessages(long date, boolean excludeIncompleteTasks) {
		List<RouteTaskDTO> messagesList = new ArrayList<>();
		
		try {
			StringBuilder query = new StringBuilder()
					.append("select CT.ID,\n")
					.append("       CT.CONTACTNOTES,\n")
					.append("       CT.PRIORITY,\n")
					.append("       CT.FOLLOWUPDATE,\n")
					.append("       CT.BLOCKDEPARTUREONSTOP,\n")
					.append("\t   CT.CHECKBEFOREROUTESTART,\n")
					.append("       CT.CUSTOMER_ID,\n")
					.append("       CT.TITLE,\n")
					.append("       C.CUSTOMERNAME,\n")
					.append("\t   S.ID,\r\n")
					.append("       S.STOPNUMBER\n")
					.append("  from CONTACTDTO CT\n")
					.append("  join CUSTOMERDTO C\n")
					.append("    on CT.CUSTOMER_ID = C.ID\n")
					.append("  left outer join STOPDTO S\n")
					.append("    on S.CUSTOMERID = CT.CUSTOMER_ID\n")
					.append(" where CT.NEWDATE <= ?\n")
					.append(" order by case when\n")
					.append("           CT.FOLLOWUPDATE > 0 then CT.FOLLOWUPDATE\n")
					.append("           else 20991212 end asc,\n")
					.append(" CT.PRIORITY desc");
			
			// Column indices below follow the select list: 0 contact id through 7 title, 8
			// customer name, 9 stop id, 10 stop number.
			List<String[]> contactsAndStops = queryRaw(query.toString(), String.valueOf(date)).getResults();
			RouteTaskDTO routeTaskMessage;
			ContactDTO contactDTO;
			CustomerDTO customerDTO;
			StopDTO stopDTO;
			
			// A customer with several stops produces one row, and so one task, per stop; a null in
			// a parsed number column throws, which ends the loop and returns the tasks added
			// before it.
			for (String[] row : contactsAndStops) {
				routeTaskMessage = new RouteTaskDTO();
				contactDTO = new ContactDTO(Long.parseLong(row[0]));
				contactDTO.setContactNotes(row[1]);
				contactDTO.setPriority(Integer.parseInt(row[2]));
				contactDTO.setFollowUpDate(Long.parseLong(row[3]));
				// Boolean columns come back as text, so only the string 1 counts as true.
				contactDTO.setBlockDepartureOnStop("1".equals(row[4]));
				contactDTO.setCheckBeforeRouteStart("1".equals(row[5]));
				contactDTO.setCustomerID(Long.parseLong(row[6]));
				
				contactDTO.setTitles(row[7]);
				
				routeTaskMessage.setContactDTO(contactDTO);
				
				customerDTO = new CustomerDTO(contactDTO.getCustomerID());
				customerDTO.setCustomerName(row[8]);
				
				routeTaskMessage.setCustomerDTO(customerDTO);
				
				String stopAbsID =row[9];
				// Rows with a stop are always kept; rows where the left join found no stop are
				// kept only when excludeIncompleteTasks is true, and then carry no StopDTO.
				if (stopAbsID != null) {
					stopDTO = new StopDTO(Long.parseLong(stopAbsID));
					stopDTO.setStopnumber(Integer.parseInt(row[10]));
					routeTaskMessage.setStopDTO(stopDTO);
					messagesList.add(routeTaskMessage);
				} else if (excludeIncompleteTasks) {
					messagesList.add(routeTaskMessage);
				}
			}
			
		} catch (Exception e) {
			RaLog.e(TAG, "", e);
		}
		
		return messagesList;
	}
	
	/**
	 * Returns 0 when the query fails as well as when nothing matches.
	 */
	public long countContactNotYetReplied(long customerID, long dateToCompare) {
		long contactCount = 0;
		
			QueryBuilder<ContactDTO, Long> queryBuilder;
			try {
				queryBuilder = queryBuilder();
				// ORMLite groups left to right: ((A and B and C and D and E) or I) and F and G and H, which counts
				// unanswered contacts that are either due by the date or block departure.
				queryBuilder.where()
					.eq("customer_id", customerID).and().isNull("transactionDto_id")
					.and().not().eq("abssolute_id", -1)
					.and().le("followUpDate", dateToCompare).and().ne("followUpDate", 0)
					.or().eq("blockDepartureOnStop", true).and().eq("customer_id", customerID).and().isNull("transactionDto_id")
					.and().not().eq("abssolute_id", -1);
				
				contactCount = queryBuilder.countOf();
				
			} catch (SQLException e) {
				RaLog.e(StopDBManager.class.getName(), "", e);
			}
			
			return contactCount;
	}
	
	/**
	 * Upserts incoming contacts by abssolute_id: an unknown id is created, an existing row not yet
	 * tied to a transaction is overwritten in place, and one tied to a transaction is skipped.
	 */
	public void createOrUpdateListOfContactsInBatch(List<ContactDTO> contactsList){
		
		try {
			ContactDTO oldContact;
			QueryBuilder<ContactDTO, Long> queryB;
			Where<ContactDTO, Long> where;
			for (ContactDTO contactDTO : contactsList) {
				queryB = queryBuilder();
				where = queryB.where();
				where.eq("abssolute_id", contactDTO.getAbssoluteID());
				oldContact = queryB.queryForFirst();
				if (oldContact != null) {
					if (oldContact.getTransaction() == null) {
						// Reusing the local id makes createOrUpdate update the existing row rather
						// than insert a second one; the copied transaction is null here, since
						// only unlinked rows reach this branch.
						contactDTO.setId(oldContact.getId());
						contactDTO.setTransaction(oldContact.getTransaction());
						createOrUpdate(contactDTO);
					}
				} else {
					createOrUpdate(contactDTO);
				}
			}
		} catch (Exception e) {
			// One failure stops the loop, so contacts after it in the list are not stored.
			RaLog.e(dataClass.getName(), "", e);
		}
	}
	
	/**
	 * Counts the customer's contacts whose messageViewed flag is false; 0 on failure.
	 */
	public long countContactNotYetViewed(long customerID) {
		long contactCount = 0;
		
		QueryBuilder<ContactDTO, Long> queryBuilder;
		try {
			queryBuilder = queryBuilder();
			queryBuilder.where()
				.eq("customer_id", customerID).and().eq("messageViewed", false);
				
			
			contactCount = queryBuilder.countOf();
			
		} catch (SQLException e) {
			RaLog.e(StopDBManager.class.getName(), "", e);
		}
		
		return contactCount;
	}
	
	public void inactivateAllRecordsForCustomersDownloaded(List<Long> customerIDs){
		
		try{
			// set activeYN for all downloaded customers 
			updateRaw("update ContactDTO "
					+ "   set Active_YN = ? "
					+ " where CUSTOMER_ID in (" + Utils.getInStatementForList(customerIDs) + ") ",
					Utils.getInStatementArguments(customerIDs, String.valueOf(0)));
			
		}catch(Exception e){
			// A failure is only logged, so the caller cannot tell whether the flags were changed.
			RaLog.e(ContactDBManager.class.getName(), "", e);
		}
	}
	
	public ContactDTO getContactForTransaction(long transactionId) {
		ContactDTO contact = null;
		
		QueryBuilder<ContactDTO, Long> queryBuilder;
		try {
			queryBuilder = queryBuilder();
			queryBuilder.where()
				.eq("transactionDto_id", transactionId);
				
			// Returns the first match or null.
			contact = queryBuilder.queryForFirst();
			
		} catch (SQLException e) {
			RaLog.e(StopDBManager.class.getName(), "", e);
		}
		
		return contact;
	}

	/**
	 * Unlike getRouteTaskMessages, contacts are selected by ABSSOLUTE_ID, every row becomes a task
	 * whether or not a stop exists, and the customer id is read from column 7.
	 */
	public List<RouteTaskDTO> getRouteTaskMessagesForContactsList(List<Long> contactIds) {
		List<RouteTaskDTO> messagesList = new ArrayList<>();
		
		// Returning early avoids building an IN clause with no placeholders.
		if (contactIds == null || contactIds.isEmpty()) {
			return messagesList;
		}
		
		try {
			StringBuilder query = new StringBuilder()
					.append("select CT.ID,\n")
					.append("\t\tCT.CONTACTNOTES,\n")
					.append("\t\tCT.PRIORITY,\n")
					.append("\t\tCT.FOLLOWUPDATE,\n")
					.append("\t\tCT.BLOCKDEPARTUREONSTOP,\n")
					.append("\t\tCT.CHECKBEFOREROUTESTART,\n")
					.append("\t\tCT.TITLE,\n")
					.append("\t\tCT.CUSTOMER_ID,\n")
					.append("\t\tC.CUSTOMERNAME,\n")
					.append("\t\tC.ID,\n")
					.append("\t    S.ID,\r\n")
					.append("       S.STOPNUMBER\n")
					.append("  from CONTACTDTO CT\n")
					.append("  join CUSTOMERDTO C\n")
					.append("    on CT.CUSTOMER_ID = C.ID\n")
					.append("  left outer join STOPDTO S\n")
					.append("    on S.CUSTOMERID = CT.CUSTOMER_ID\n")
					.append(" where CT.ABSSOLUTE_ID in (").append(TextUtils.join(",", Collections.nCopies(contactIds.size(), "?"))).append(")\n")
					.append(" order by case when\n")
					.append("           CT.FOLLOWUPDATE > 0 then CT.FOLLOWUPDATE\n")
					.append("           else 20991212 end asc,\n")
					.append(" CT.PRIORITY desc");
			
			// Each id is bound to its own placeholder generated by nCopies, so three ids give in
			// (?,?,?).
			List<String[]> contactsAndStops = queryRaw(query.toString(), contactIds.stream().map(id -> String.valueOf(id)).toArray(String[]::new)).getResults();
			RouteTaskDTO routeTaskMessage;
			ContactDTO contactDTO;
			CustomerDTO customerDTO;
			StopDTO stopDTO;

			for (String[] row : contactsAndStops) {
				routeTaskMessage = new RouteTaskDTO();
				contactDTO = new ContactDTO(Long.parseLong(row[0]));
				contactDTO.setContactNotes(row[1]);
				contactDTO.setPriority(Integer.parseInt(row[2]));
				contactDTO.setFollowUpDate(Long.parseLong(row[3]));
				contactDTO.setBlockDepartureOnStop("1".equals(row[4]));
				contactDTO.setCheckBeforeRouteStart("1".equals(row[5]));
				contactDTO.setTitles(row[6]);
				
				routeTaskMessage.setContactDTO(contactDTO);

				customerDTO = new CustomerDTO(Long.parseLong(row[7]));
				customerDTO.setCustomerName(row[8]);
				
				routeTaskMessage.setCustomerDTO(customerDTO);
				
				// column 9 is C.ID, the stop columns follow it
				String stopAbsID =row[10];
				if (stopAbsID != null) {
					stopDTO = new StopDTO(Long.parseLong(stopAbsID));
					String stopnumber =row[11];
					// The stop is attached only when both its id and its number are present.
					if(stopnumber != null){
						stopDTO.setStopnumber(Integer.parseInt(stopnumber));
						routeTaskMessage.setStopDTO(stopDTO);
					}
				}
				
				messagesList.add(routeTaskMessage);
			}
			
		} catch (Exception e) {
			RaLog.e(TAG, e);
		}
		
		return messagesList;
	}

	/**
	 * Returns the first contact with this abssolute_id, or null when none exists or the query
	 * fails.
	 */
	public ContactDTO getContactByAbsID(long conId) {
		try {
			QueryBuilder<ContactDTO, Long> queryBuilder = queryBuilder();
			queryBuilder.where().eq("abssolute_id", conId);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			RaLog.e(TAG, e.getMessage(), e);
		}
		return null;
	}
}
