/*
 * Maps an access-template header with its description; StopDTO and MAATDetailDTO rows point to it.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A mobile-app access template. */
@DatabaseTable
public class MAATHeaderDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String description;

	public long getId() { return id; }
}
