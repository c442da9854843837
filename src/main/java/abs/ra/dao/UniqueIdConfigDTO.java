package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The numeric id-code range [rangeFrom, rangeTo] of a pack type. */
@DatabaseTable
public class UniqueIdConfigDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private int packType;
	/**
	 * long, not int, so a range bound can exceed the int range.
	 */
	@DatabaseField private long rangeFrom, rangeTo;
}
