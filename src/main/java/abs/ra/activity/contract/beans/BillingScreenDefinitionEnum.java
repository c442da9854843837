package abs.ra.activity.contract.beans;

/** Billing screens by id (OrderHelper: 1 rental, 8 sales, 12 bill-me 6; 2 is in no price switch). */
public enum BillingScreenDefinitionEnum {
	/**
	 * Other code compares these numeric IDs, so the values must stay as they are; constant order
	 * does not matter.
	 */
	BM2R(1), BM1D(2), SAL(8), BM6(12);

	private final long screenId;

	BillingScreenDefinitionEnum(long screenId) {
		this.screenId = screenId;
	}

	public long getScreenId() {
		return screenId;
	}
}
