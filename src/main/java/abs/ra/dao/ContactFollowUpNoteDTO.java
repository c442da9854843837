package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A follow-up note of a customer message, keyed by the message's back-office id. */
@DatabaseTable
public class ContactFollowUpNoteDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long contactAbssoluteID;
}
