/*
 * Looks up delivery points by the local stop they belong to.
 */
package abs.ra.db;

import abs.ra.dao.DeliveryPointDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for delivery points of stops.
 */
public class DeliveryPointDBManager extends RaBaseDaoImpl<DeliveryPointDTO, Long> {

	public DeliveryPointDBManager(Class<DeliveryPointDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public DeliveryPointDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, DeliveryPointDTO.class);
	}

	/**
	 * Counts rows whose stopDto_id equals the given id. A stop without rows, or an id that no stop
	 * has, gives false.
	 */
	public boolean existDeliveryPointDefined(long stopId) {
		return safely(false, () -> queryBuilder().where().eq("stopDto_id", stopId).countOf() > 0);
	}
}
