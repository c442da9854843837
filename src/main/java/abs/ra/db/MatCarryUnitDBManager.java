package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.MatCarryUnitDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for mat carry units.
 */
public class MatCarryUnitDBManager extends RaBaseDaoImpl<MatCarryUnitDTO, Long> {

	public MatCarryUnitDBManager(Class<MatCarryUnitDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public MatCarryUnitDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, MatCarryUnitDTO.class);
	}

	/** The unit with the id code on the current route, or null. */
	public MatCarryUnitDTO getMatCarryUnitByIDCodeForCurrentRoute(String idCode) {
		// Scoped to the current route, so a unit with the same id code on another route is not
		// found.
		return safely(null, () -> queryBuilder().where().eq("idCode", idCode)
				.and().eq("routeID", RouteAssistantApp.getCurrentRouteID()).queryForFirst());
	}
}
