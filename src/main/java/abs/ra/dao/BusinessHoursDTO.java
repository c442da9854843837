package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A day of the week (1 = Monday ... 7 = Sunday) on which a customer has business hours. */
@DatabaseTable
public class BusinessHoursDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long customerID;
	/**
	 * Values 1 to 7 as above; the row carries no opening or closing times.
	 */
	@DatabaseField private int dayOfWeek;
}
