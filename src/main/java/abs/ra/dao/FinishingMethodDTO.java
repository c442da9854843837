/*
 * Maps a finishing method of a product, with its description, and exposes both through read-only
 * getters.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A finishing method of a product. */
@DatabaseTable
public class FinishingMethodDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String finishingMethodDescription;

	public long getID() { return id; }
	public String getFinishingMethodDescription() { return finishingMethodDescription; }
}
