package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Opening hours of a customer on one day of the week (1 = Monday ... 7 = Sunday). */
@DatabaseTable
public class BusinessHoursDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long customerID;
	@DatabaseField private int dayOfWeek;
	@DatabaseField private String openFrom, openTo;

	public BusinessHoursDTO() {
	}
}
