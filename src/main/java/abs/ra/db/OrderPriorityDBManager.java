/*
 * Reads order priorities and picks out the one marked as standard.
 */
package abs.ra.db;

import abs.ra.dao.OrderPriorityDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for order priorities.
 */
public class OrderPriorityDBManager extends RaBaseDaoImpl<OrderPriorityDTO, Long> {

	public OrderPriorityDBManager(Class<OrderPriorityDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public OrderPriorityDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, OrderPriorityDTO.class);
	}

	/** The priority flagged standard, or null. */
	public OrderPriorityDTO getStandardOrderPriority() {
		// There is no order clause, so if more than one row has standard true, the first row the
		// database returns is used; no such row gives null from queryForFirst.
		return safely(null, () -> queryBuilder().where().eq("standard", true).queryForFirst());
	}
}
