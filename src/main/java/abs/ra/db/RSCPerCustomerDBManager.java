/*
 * Answers whether route-service contract rows exist for a customer.
 */
package abs.ra.db;

import abs.ra.dao.RSCPerCustomerDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for route-service contracts per customer.
 */
public class RSCPerCustomerDBManager extends RaBaseDaoImpl<RSCPerCustomerDTO, Long> {

	public RSCPerCustomerDBManager(Class<RSCPerCustomerDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public RSCPerCustomerDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, RSCPerCustomerDTO.class);
	}

	/**
	 * Runs a count query instead of loading rows. Any customer id without rows, including an
	 * unknown one, gives false.
	 */
	public boolean existRecordsForCustomer(long customerId) {
		return safely(false, () -> queryBuilder().where().eq("customerID", customerId).countOf() > 0);
	}
}
