/*
 * Maps a product size with its description and exposes both through read-only getters.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product size. */
@DatabaseTable
public class SizeDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String sizeDescription;

	public long getId() { return id; }
	public String getSizeDescription() { return sizeDescription; }
}
