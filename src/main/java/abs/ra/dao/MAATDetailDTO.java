/*
 * Maps one entry of an access template. Each entry, keyed by internal name or invoice line type,
 * says whether the item is disabled or hidden and holds a decrease-adjust percentage.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An access-template entry for a field (internalName) or an invoice line type. */
@DatabaseTable
public class MAATDetailDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Not auto-refreshed, so only the header's id is filled on read.
	 */
	@DatabaseField(foreign = true) private MAATHeaderDTO maatHeader;
	@DatabaseField private String internalName;
	/**
	 * An int column, so an entry that names a field and not a line type still reads 0 here.
	 */
	@DatabaseField private int invoiceLineType;
	@DatabaseField private boolean disable, hide;
	@DatabaseField private double decreaseAdjustPercent;

	public boolean isDisable() { return disable; }
	public boolean isHide() { return hide; }
	public double getDecreaseAdjustPercent() { return decreaseAdjustPercent; }
	public String getInternalName() { return internalName; }
}
