/*
 * A named configuration entry whose propertyValue is stored as text and converted by
 * RouteAssistantApp to a boolean or an int where needed.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A configuration entry (propertyName = a ConfigurationName value). */
@DatabaseTable
public class ConfigurationDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String propertyName, propertyValue;

	public String getPropertyValue() { return propertyValue; }
}
