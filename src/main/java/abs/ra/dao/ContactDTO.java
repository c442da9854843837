/*
 * A customer message row: the back-office id, the customer, the contact person, category and
 * cause, notes, title, priority, follow-up and new dates, flags, and an optional link to the
 * transaction made on the device. The *IDTemp fields hold plain ids next to the foreign
 * references, and the follow-up notes list lives only in memory.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/** A customer message; abssoluteID is the back-office id, transactionDto the reply made on the device. */
@DatabaseTable
public class ContactDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Stored in the abssolute_id column; ContactFollowUpNoteDTO rows point to a message through
	 * this value, not through the local id.
	 */
	@DatabaseField(columnName = "abssolute_id") private long abssoluteID;
	/**
	 * The column names abssolute_id, customer_id, title and active_YN differ from the field names,
	 * so queries must use the column names.
	 */
	@DatabaseField(columnName = "customer_id") private long customerID;
	/**
	 * Plain id values kept next to the contactPerson, category and cause references; nothing here
	 * keeps them in step with those references.
	 */
	@DatabaseField private long contactPersonIDTemp, categoryIDTemp, causeIDTemp;
	/**
	 * Foreign fields without auto-refresh: a query fills in only the referenced ids, and the rest
	 * of each object is loaded separately.
	 */
	@DatabaseField(foreign = true) private ContactPersonDTO contactPerson;
	@DatabaseField(foreign = true) private ContactCategoryDTO category;
	@DatabaseField(foreign = true) private ContactCauseDTO cause;
	/**
	 * Exposed as getTransaction and setTransaction; it stays null until a transaction is linked to
	 * the message.
	 */
	@DatabaseField(foreign = true) private TransactionDTO transactionDto;
	@DatabaseField private String contactNotes;
	@DatabaseField(columnName = "title") private String titles;
	@DatabaseField private int priority;
	@DatabaseField private long followUpDate, newDate;
	@DatabaseField private boolean blockDepartureOnStop, checkBeforeRouteStart, messageViewed;
	@DatabaseField(columnName = "active_YN") private boolean activeYN;
	/**
	 * Not a database field, so the follow-up notes are never stored with the row and must be set
	 * after each load.
	 */
	private List<ContactFollowUpNoteDTO> followUpNotesList;

	/**
	 * No-argument constructor that ORMLite uses to build rows when reading them from the table.
	 */
	public ContactDTO() {
	}

	/**
	 * Sets only the id; every other field keeps its default of 0, false or null.
	 */
	public ContactDTO(long id) {
		this.id = id;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getAbssoluteID() { return abssoluteID; }
	public long getCustomerID() { return customerID; }
	public void setCustomerID(long customerID) { this.customerID = customerID; }
	public long getContactPersonIDTemp() { return contactPersonIDTemp; }
	public long getCategoryIDTemp() { return categoryIDTemp; }
	public long getCauseIDTemp() { return causeIDTemp; }
	public ContactPersonDTO getContactPerson() { return contactPerson; }
	public void setContactPerson(ContactPersonDTO contactPerson) { this.contactPerson = contactPerson; }
	public ContactCategoryDTO getCategory() { return category; }
	public void setCategory(ContactCategoryDTO category) { this.category = category; }
	public ContactCauseDTO getCause() { return cause; }
	public void setCause(ContactCauseDTO cause) { this.cause = cause; }
	public TransactionDTO getTransaction() { return transactionDto; }
	public void setTransaction(TransactionDTO transaction) { this.transactionDto = transaction; }
	public void setFollowUpNotesList(List<ContactFollowUpNoteDTO> followUpNotesList) { this.followUpNotesList = followUpNotesList; }
	public long getFollowUpDate() { return followUpDate; }
	public void setFollowUpDate(long followUpDate) { this.followUpDate = followUpDate; }
	public void setContactNotes(String contactNotes) { this.contactNotes = contactNotes; }
	public void setPriority(int priority) { this.priority = priority; }
	public void setBlockDepartureOnStop(boolean blockDepartureOnStop) { this.blockDepartureOnStop = blockDepartureOnStop; }
	public void setCheckBeforeRouteStart(boolean checkBeforeRouteStart) { this.checkBeforeRouteStart = checkBeforeRouteStart; }
	public void setTitles(String titles) { this.titles = titles; }
}
