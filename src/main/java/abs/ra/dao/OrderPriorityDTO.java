package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A priority of a deliver-later order; shown by its description, equal by id. */
@DatabaseTable
public class OrderPriorityDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String description;
	@DatabaseField private boolean standard;

	public long getId() { return id; }

	@Override
	public String toString() {
		// Lists that show items by toString display this description.
		return description;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by id, so a separately loaded copy of the same priority matches, for example when
		// preselecting it.
		return o instanceof OrderPriorityDTO && ((OrderPriorityDTO) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
