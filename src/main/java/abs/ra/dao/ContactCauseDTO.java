package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A cause of customer messages. */
@DatabaseTable
public class ContactCauseDTO {
	/**
	 * Only the id is mapped, so a cause holds nothing beyond its key.
	 */
	@DatabaseField(generatedId = true) private long id;
}
