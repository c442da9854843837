/*
 * Maps a customer's contact person to an ORMLite table. Each row holds the contact's back-office
 * link, the customer it belongs to, its active and invoice-contact flags, and an optional link to
 * a transaction.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A contact person of a customer; abssoluteID is the back-office id, transactionDto a change made on the device. */
@DatabaseTable
public class ContactPersonDTO {
	/**
	 * Generated by the database on insert; setId can overwrite it, so callers must keep it unique.
	 */
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField(columnName = "abssolute_id") private long abssoluteID;
	@DatabaseField(columnName = "customer_id") private long customerID;
	@DatabaseField(columnName = "active_YN") private boolean activeYN;
	@DatabaseField private boolean invoiceContactPersonYN;
	/**
	 * With foreignAutoRefresh, ORMLite loads the whole TransactionDTO when this row is read, so
	 * getTransaction returns filled fields and not only the id.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true) private TransactionDTO transactionDto;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getCustomerID() { return customerID; }
	public long getAbssoluteID() { return abssoluteID; }
	public TransactionDTO getTransaction() { return transactionDto; }
	public void setTransaction(TransactionDTO transaction) { this.transactionDto = transaction; }
}
