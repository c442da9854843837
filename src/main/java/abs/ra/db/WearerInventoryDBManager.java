/*
 * Reports whether a customer has any wearer inventory row marked lossStatus. It counts the rows
 * that match both the customerID and the flag and tests the count against zero; the customer id is
 * passed in by the caller.
 */
package abs.ra.db;

import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.WearerInventoryDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for wearer inventory.
 */
public class WearerInventoryDBManager extends RaBaseDaoImpl<WearerInventoryDTO, Long> {

	public WearerInventoryDBManager(Class<WearerInventoryDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public WearerInventoryDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, WearerInventoryDTO.class);
	}

	public boolean existsWearerInventoryWithLossStatus(long customerId) {
		return safely(false, () -> queryBuilder().where().eq("customerID", customerId).and().eq("lossStatus", true).countOf() > 0);
	}
}
