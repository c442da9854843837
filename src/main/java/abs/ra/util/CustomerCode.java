package abs.ra.util;

/**
 * Laundry codes (configuration LAUNDRYCODE) that change the app's behaviour.
 */
public enum CustomerCode {
	BDE, AMM;

	public String getCode() {
		// The code is the constant's name, so renaming a constant changes its code.
		return name();
	}
}
