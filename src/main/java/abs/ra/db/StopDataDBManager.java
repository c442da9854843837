package abs.ra.db;

import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.StopDataDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for the extra data of stops.
 */
public class StopDataDBManager extends RaBaseDaoImpl<StopDataDTO, Long> {

	public StopDataDBManager(Class<StopDataDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public StopDataDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, StopDataDTO.class);
	}

	/** The data of the (local) stop, or null. */
	public StopDataDTO getStopData(long stopId) {
		// If several rows share the stop, queryForFirst returns whichever the database yields
		// first, since no order is set.
		return safely(null, () -> queryBuilder().where().eq("stopDto_id", stopId).queryForFirst());
	}
}
