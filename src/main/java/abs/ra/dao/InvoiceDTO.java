/*
 * Maps an invoice of a stop with its amount and its settled, locked and cod flags.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An invoice of a stop. */
@DatabaseTable
public class InvoiceDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Not auto-refreshed, so only the stop's id is filled when an invoice is read.
	 */
	@DatabaseField(foreign = true) private StopDTO stopDto;
	@DatabaseField private boolean settled, locked, cod;
	@DatabaseField private double amount;

	public long getId() { return id; }
	public double getAmount() { return amount; }
	/**
	 * Changes only the object; the row changes only when update is called.
	 */
	public void setSettled(boolean settled) { this.settled = settled; }
}
