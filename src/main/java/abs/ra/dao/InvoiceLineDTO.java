/*
 * Maps one invoice line with its adjustment and prebilled amounts and its integer line type, all
 * read-only here.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An invoice line; originalID -1 marks a line added on the device. */
@DatabaseTable
public class InvoiceLineDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * The stored back-office line id; the device-added marker value is kept in this same column.
	 */
	@DatabaseField private long originalID;
	@DatabaseField private double adjAmt, prebilledAmt;
	@DatabaseField private int invoiceLineType;

	public long getOriginalID() { return originalID; }
	public double getAdjAmt() { return adjAmt; }
	public double getPrebilledAmt() { return prebilledAmt; }
	public int getInvoiceLineType() { return invoiceLineType; }
}
