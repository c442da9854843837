/*
 * Customer lookups over CustomerDTO: a full list sorted by customerName and a single customer
 * number by id, each logging failures instead of throwing.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class CustomerDBManager extends RaBaseDaoImpl<CustomerDTO, Long> {
	
	private static final String TAG = CustomerDBManager.class.getName();

	public CustomerDBManager(Class<CustomerDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, CustomerDTO.class);
	}

	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public List<CustomerDTO> getAllCustomersOrderedByName() {
		
		List<CustomerDTO> customersList = null;
		
		try {
			QueryBuilder<CustomerDTO, Long> queryBuilder = this.queryBuilder();
			customersList = queryBuilder.orderBy("customerName", true).query();
				
		} catch (Exception e1) {
			RaLog.e(TAG, e1);
		}
		
		return customersList;
	}
	
	public long getCustomerNumber(long customerID){
		long customerNumber = -1;
		
		QueryBuilder<CustomerDTO, Long> queryBuilder;
		try {
			queryBuilder = this.queryBuilder();
			
			Where<CustomerDTO, Long> where = queryBuilder.where();
			where.eq("id", customerID);
			CustomerDTO customer = queryBuilder.queryForFirst();
			
			// If no customer has this id, customer is null and this call throws into the catch, so
			// -1 is returned.
			customerNumber = customer.getCustomerNumber();
			
		} catch (Exception e) {
			RaLog.e(TAG, e);
		}
		
		return customerNumber;
	}
}
