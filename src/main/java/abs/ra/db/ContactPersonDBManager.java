/*
 * Reads and writes the contact persons of customers through ORMLite, scoping several lookups to
 * the current customer held by RouteAssistantApp. Downloaded contact persons are merged by
 * abssolute_id, keeping local rows already tied to a transaction, and
 * inactivateAllRecordsForCustomersDownloaded rewrites ACTIVE_YN for whole customers in one
 * statement. Lookups log errors and return null, except getOtherContactPersons, which returns the
 * list built so far.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ContactPersonDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.util.Utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContactPersonDBManager extends RaBaseDaoImpl<ContactPersonDTO, Long> {
	
	private static final String TAG = ContactPersonDBManager.class.getName();

	public ContactPersonDBManager(Class<ContactPersonDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContactPersonDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ContactPersonDTO.class);
	}

	/**
	 * Returns the first contact person with this abssolute_id, or null when none matches or any
	 * exception occurs.
	 */
	public ContactPersonDTO getContactPersonByABSSoluteID(long contactPersonID) {

		try {
			QueryBuilder<ContactPersonDTO, Long> queryBuilder = this.queryBuilder();
			Where<ContactPersonDTO, Long> where = queryBuilder.where();
			where.eq("abssolute_id", contactPersonID);
			return queryBuilder.queryForFirst();
		} catch (SQLException e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "SQLException during getContactPersonByID", e);
		} catch (Exception e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "Exception during getContactPersonByID", e);
		}
		return null;
	}

	/**
	 * Returns the active contact persons of the current customer in no set order; null on failure.
	 */
	public List<ContactPersonDTO> getContactPersons() {
		QueryBuilder<ContactPersonDTO, Long> queryBuilder;
		try {
			queryBuilder = this.queryBuilder();
			Where<ContactPersonDTO, Long> where = queryBuilder.where();

			where.eq("customer_id", RouteAssistantApp.getCurrentCustomerID())
			.and().eq("active_YN", true);
			
			return queryBuilder.query();
		} catch (SQLException e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "SQLException during contactPersonsList", e);
		} catch (Exception e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "Exception during contactPersonsList", e);
		}
		return null;
	}

	/**
	 * Returns the other active contact persons of the same customer, dropping any whose
	 * transaction has type 216; persons without a transaction are always kept.
	 */
	public List<ContactPersonDTO> getOtherContactPersons(ContactPersonDTO currentContactPersonDTO) {

		List<ContactPersonDTO> contactPersonsList = new ArrayList<>();

		QueryBuilder<ContactPersonDTO, Long> queryBuilder;
		try {
			queryBuilder = this.queryBuilder();
			Where<ContactPersonDTO, Long> where = queryBuilder.where();

			where.eq("customer_id",
					currentContactPersonDTO.getCustomerID()).and()
					.eq("active_YN", true).and()
					.not().eq("id", currentContactPersonDTO.getId());

			List<ContactPersonDTO> tempContactPersonList = queryBuilder
					.query();

			for (ContactPersonDTO contactPersonDTO : tempContactPersonList) {
				
				if (contactPersonDTO.getTransaction() != null) {
					// A transaction with a null type throws here and is caught, leaving only the
					// persons added before it.
					if (contactPersonDTO.getTransaction().getType().intValue() != 216) {
						contactPersonsList.add(contactPersonDTO);
					}
				} else {
					contactPersonsList.add(contactPersonDTO);
				}
			}

		} catch (SQLException e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "SQLException during contactPersonsList", e);
		} catch (Exception e) {
			RaLog.e(ContactPersonDBManager.class.getName(), "Exception during contactPersonsList", e);
		}
		return contactPersonsList;
	}
	
	/**
	 * Same merge rule as the contact batch: insert unknown abssolute_ids, overwrite unlinked rows
	 * under their local id, and skip rows tied to a transaction.
	 */
	public void createOrUpdateListOfContactPersonsInBatch(List<ContactPersonDTO> contactPersons){
		ContactPersonDTO existingCustomerContactPerson;
		QueryBuilder<ContactPersonDTO, Long> queryBuilder;
		Where<ContactPersonDTO, Long> where;
		try {
			for(ContactPersonDTO contactPersonDTO: contactPersons){
				
				queryBuilder = queryBuilder();
				where = queryBuilder.where();
				where.eq("abssolute_id", contactPersonDTO.getAbssoluteID());
				existingCustomerContactPerson = queryBuilder.queryForFirst();
				if(existingCustomerContactPerson != null){
					if (existingCustomerContactPerson.getTransaction() == null) {
						contactPersonDTO.setId(existingCustomerContactPerson.getId());
						contactPersonDTO.setTransaction(existingCustomerContactPerson.getTransaction());
						createOrUpdate(contactPersonDTO);
					}
				}else{
					createOrUpdate(contactPersonDTO);
				}
				
			}
		} catch (SQLException e) {
			// An SQL failure ends the loop, and the rest of the list is not stored.
			RaLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfContactPersonsInBatch", e);
		}
		
	}
	
	public void inactivateAllRecordsForCustomersDownloaded(List<Long> customerIDs){
		
		try{
			// set activeYN for all downloaded customers 
			updateRaw("update CONTACTPERSONDTO "
					+ "   set ACTIVE_YN = ? "
					+ " where CUSTOMER_ID in (" + Utils.getInStatementForList(customerIDs) + ") ",
					Utils.getInStatementArguments(customerIDs, String.valueOf(0)));
			
		}catch(Exception e){
			RaLog.e(ContactPersonDBManager.class.getName(), "", e);
		}
		
	}
	
	/**
	 * Returns the first row of the current customer flagged invoiceContactPersonYN, without
	 * checking active_YN; null when none matches or on failure.
	 */
	public ContactPersonDTO getInvoiceContactPerson(){
		
		ContactPersonDTO invoiceCP = null;
		QueryBuilder<ContactPersonDTO, Long> queryBuilder = queryBuilder();

		try {
			Where<ContactPersonDTO, Long> where = queryBuilder.where();
			
			where.eq("customer_id", RouteAssistantApp.getCurrentCustomerID()).and()
			.eq("invoiceContactPersonYN", true);
			
			invoiceCP = queryBuilder.queryForFirst();
			
		} catch (SQLException e) {
			RaLog.e(TAG, e);
		}
		
		return invoiceCP;
	}
}
