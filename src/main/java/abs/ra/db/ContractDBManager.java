/*
 * Reads a customer's product lists, optionally leaving out non-contract lists, and checks whether
 * the current customer has a route-service contract.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RSContractDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for product lists (contracts).
 */
public class ContractDBManager extends RaBaseDaoImpl<RSContractDTO, Long> {

	public ContractDBManager(Class<RSContractDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContractDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, RSContractDTO.class);
	}

	/** Whether the current customer has a route-service contract. */
	public boolean existRecordsWithRouteServiceContract() {
		// Takes the customer from RouteAssistantApp instead of a parameter, so the answer depends
		// on which customer is current at call time; false also on query failure.
		return safely(false, () -> queryBuilder().where().eq("customerID", RouteAssistantApp.getCurrentCustomerID())
				.and().eq("routeServiceContract", true).countOf() > 0);
	}

	/** The customer's product lists; non-contract lists only when they are allowed. */
	public List<RSContractDTO> getAllContractForCustomerID(long customerId, boolean allowNonContractProducts) {
		return safely(new ArrayList<>(), () -> {
			// Sorted by ascending id so lists come back in a stable order.
			Where<RSContractDTO, Long> where = queryBuilder().orderBy("id", true).where().eq("customerID", customerId);
			// E.g. for a customer with list 5 (contract) and list 6 (nonContract), false returns
			// only list 5 and true returns both.
			return (allowNonContractProducts ? where : where.and().eq("nonContract", false)).query();
		});
	}
}
