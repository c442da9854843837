/*
 * A category row with an id and a description.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A category of customer messages. */
@DatabaseTable
public class ContactCategoryDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String description;
}
