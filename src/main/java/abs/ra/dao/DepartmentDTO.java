/*
 * Maps a customer department with its description and service days, and gives departments a sort
 * order and an identity.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A customer department; ordered by description then id, equal by id. */
@DatabaseTable
public class DepartmentDTO implements Comparable<DepartmentDTO> {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String departmentDescription;
	@DatabaseField private String serviceDays;

	public String getDepartmentDescription() { return departmentDescription; }

	@Override
	public int compareTo(DepartmentDTO other) {
		// String.valueOf turns a null description into "null" so compareTo cannot throw; e.g.
		// "Bar" sorts before "Kitchen", and two equal descriptions fall back to comparing ids.
		int result = String.valueOf(departmentDescription).compareTo(String.valueOf(other.departmentDescription));
		return result != 0 ? result : Long.compare(id, other.id);
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only the id, matching hashCode, so compareTo returns 0 exactly when equals
		// is true.
		return o instanceof DepartmentDTO && ((DepartmentDTO) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
