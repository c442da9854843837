/*
 * Reads customers' business hours through ORMLite, wrapping each query in safely so that a SQL
 * error is logged and answered with false or null.
 */
package abs.ra.db;

import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.StopDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.time.LocalDate;
import java.sql.SQLException;

/**
 * DAO for business hours of customers.
 */
public class BusinessHourDBManager extends RaBaseDaoImpl<BusinessHoursDTO, Long> {

	/**
	 * Built without a connection source; ORMLite needs one set and the DAO initialized before any
	 * query.
	 */
	public BusinessHourDBManager(Class<BusinessHoursDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public BusinessHourDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, BusinessHoursDTO.class);
	}

	public boolean hasBusinessHoursDefined(long customerId) {
		// Counts matching rows instead of loading them; false means either no rows or a failed
		// query.
		return safely(false, () -> queryBuilder().where().eq("customerID", customerId).countOf() > 0);
	}

	/** Today's hours of the customer of the (local) stop, or null. */
	public BusinessHoursDTO getTodayBusinessHours(long stopId) {
		// Joins on the customer of the stop with local id stopId and matches dayOfWeek against the
		// ISO day number (Monday 1 to Sunday 7, e.g. Wednesday gives "3") from the device's
		// current date; the first row wins if there are several, and null comes back when none
		// match.
		return safely(null, () -> queryRaw("select b.* from BusinessHoursDTO b join StopDTO s on s.customerID = b.customerID"
				+ " where s.id = ? and b.dayOfWeek = ?", getRawRowMapper(), String.valueOf(stopId),
				String.valueOf(LocalDate.now().getDayOfWeek().getValue())).getFirstResult());
	}
}
