package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.StopDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for stops; status 1 = departed.
 */
public class StopDBManager extends RaBaseDaoImpl<StopDTO, Long> {

	public StopDBManager(Class<StopDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public StopDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, StopDTO.class);
	}

	/** Whether a stop of the current route is departed. */
	public boolean existsDepartedStop() {
		// Counts instead of loading rows, since one departed stop is enough. The current route id
		// is read on each call.
		return safely(false, () -> queryBuilder().where().eq("routeDTO_id", RouteAssistantApp.getCurrentRouteID())
				.and().eq("status", 1).countOf() > 0);
	}

	/** Whether the current stop is departed (visited). */
	public boolean isStopVisited() {
		// An unknown current stop id gives false, the same as a stop not yet departed.
		return safely(false, () -> queryBuilder().where().eq("id", RouteAssistantApp.getCurrentStopID())
				.and().eq("status", 1).countOf() > 0);
	}
}
