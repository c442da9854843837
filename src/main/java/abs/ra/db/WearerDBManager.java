/*
 * Counts the wearer rows of a given customer and reports whether any exist. The customer id is
 * passed in rather than read from the app.
 */
package abs.ra.db;

import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.WearerDTO;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for wearers.
 */
public class WearerDBManager extends RaBaseDaoImpl<WearerDTO, Long> {

	public WearerDBManager(Class<WearerDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public WearerDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, WearerDTO.class);
	}

	/** Whether the customer has wearers; onlyActive counts active wearers only. */
	public boolean hasCurrentStopWearers(long customerId, boolean onlyActive) {
		return safely(false, () -> {
			Where<WearerDTO, Long> where = queryBuilder().where().eq("customerID", customerId);
			// The active condition is chained only when onlyActive is set; otherwise the bare
			// customer filter is counted. Example: a customer with one inactive wearer gives false
			// with onlyActive true and true with onlyActive false.
			return (onlyActive ? where.and().eq("active", true) : where).countOf() > 0;
		});
	}
}
