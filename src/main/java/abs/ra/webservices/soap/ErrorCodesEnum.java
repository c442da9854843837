package abs.ra.webservices.soap;

/**
 * Answer codes of the back office.
 */
public enum ErrorCodesEnum {
	/**
	 * Compared with equals against the raw answer text, so only an exact "0" is OK.
	 */
	CODE_OK("0");

	private final String errorCode;

	ErrorCodesEnum(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
