/*
 * Reads the follow-up notes of one message, keyed by the message's back-office id, with failures
 * logged and answered by an empty list.
 */
package abs.ra.db;

import abs.ra.dao.ContactFollowUpNoteDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for follow-up notes of messages.
 */
public class ContactFollowUpNoteDBManager extends RaBaseDaoImpl<ContactFollowUpNoteDTO, Long> {

	/**
	 * Built without a connection source; ORMLite needs one set and the DAO initialized before use.
	 */
	public ContactFollowUpNoteDBManager(Class<ContactFollowUpNoteDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ContactFollowUpNoteDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ContactFollowUpNoteDTO.class);
	}

	public List<ContactFollowUpNoteDTO> getFollowUpNotes(long contactAbssoluteId) {
		// Sorted by ascending id and filtered on contactAbssoluteID, not a local id; an empty list
		// means either no notes or a failed query.
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where()
				.eq("contactAbssoluteID", contactAbssoluteId).query());
	}
}
