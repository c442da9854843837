/*
 * A consumption point row of a customer, with its active flag, number, description and POV bar
 * code.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A consumption point (delivery location) of a customer, grouped by department. */
@DatabaseTable
public class ConsumptionPointDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long customerID;
	@DatabaseField private boolean activeYN;
	/**
	 * The column is named POVBarcode, so queries must use that name, not the field name.
	 */
	@DatabaseField(columnName = "POVBarcode") private String povBarcode;
	/**
	 * Stored in the departmentID column and auto-refreshed, so loading a point also loads its
	 * department.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "departmentID") private DepartmentDTO department;
	@DatabaseField private int consPointNr;
	@DatabaseField private String consPointDescription;

	public long getId() { return id; }
	public DepartmentDTO getDepartment() { return department; }
	public String getConsPointDescription() { return consPointDescription; }
	public String getPovBarcode() { return povBarcode; }
}
