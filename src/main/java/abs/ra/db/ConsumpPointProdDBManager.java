/*
 * Looks up the record linking a customer product to a consumption point.
 */
package abs.ra.db;

import abs.ra.dao.ConsumpPointProdDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for customer products per consumption point.
 */
public class ConsumpPointProdDBManager extends RaBaseDaoImpl<ConsumpPointProdDTO, Long> {

	/**
	 * Built without a connection source; ORMLite needs one set and the DAO initialized before use.
	 */
	public ConsumpPointProdDBManager(Class<ConsumpPointProdDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ConsumpPointProdDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ConsumpPointProdDTO.class);
	}

	/**
	 * Matches both foreign-key columns by their _id names; the first match is returned if several
	 * exist, and null comes back when none match or the query fails.
	 */
	public ConsumpPointProdDTO getConsumptionPointProd(long customerProductId, long consPointId) {
		return safely(null, () -> queryBuilder().where().eq("customerProduct_id", customerProductId)
				.and().eq("consumptionPoint_id", consPointId).queryForFirst());
	}
}
