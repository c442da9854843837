/*
 * Lists all message categories through the inherited error-handling queryForAll.
 */
package abs.ra.db;

import abs.ra.dao.ContactCategoryDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for message categories.
 */
public class ContactCategoryDBManager extends RaBaseDaoImpl<ContactCategoryDTO, Long> {

	public ContactCategoryDBManager(Class<ContactCategoryDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContactCategoryDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ContactCategoryDTO.class);
	}

	public List<ContactCategoryDTO> getAllContactCategories() {
		// Inherits queryForAll's fallback, so an empty list can mean either no categories or a
		// failed query.
		return queryForAll();
	}
}
