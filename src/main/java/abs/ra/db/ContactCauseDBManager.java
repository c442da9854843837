/*
 * DAO for message causes that adds no query of its own; callers use only the inherited operations,
 * each of which logs a SQL error and returns a fallback.
 */
package abs.ra.db;

import abs.ra.dao.ContactCauseDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for message causes.
 */
public class ContactCauseDBManager extends RaBaseDaoImpl<ContactCauseDTO, Long> {

	/**
	 * Built without a connection source; ORMLite needs one set and the DAO initialized before use.
	 */
	public ContactCauseDBManager(Class<ContactCauseDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContactCauseDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ContactCauseDTO.class);
	}
}
