/*
 * Reads routes and tells whether a given route has been exported.
 */
package abs.ra.db;

import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.RouteDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for routes.
 */
public class RouteDBManager extends RaBaseDaoImpl<RouteDTO, Long> {

	public RouteDBManager(Class<RouteDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public RouteDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, RouteDTO.class);
	}

	/**
	 * Checks the route whose id is passed in. A missing route gives false, the same result as a
	 * route not yet exported.
	 */
	public boolean isCurrentRouteExported(long routeId) {
		return safely(false, () -> queryBuilder().where().eq("id", routeId).and().eq("exported", true).countOf() > 0);
	}
}
