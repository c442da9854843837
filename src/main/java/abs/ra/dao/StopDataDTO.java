/*
 * Maps extra data of a stop: the survey state, whether a signature is required and whether an
 * on-site soil scan is allowed.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Extra data of a stop; satisfactionSurvey 0 none, 1 to do, 2 done. */
@DatabaseTable
public class StopDataDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Not auto-refreshed, so only the stop's id is filled on read.
	 */
	@DatabaseField(foreign = true) private StopDTO stopDto;
	@DatabaseField private int satisfactionSurvey;
	@DatabaseField private boolean signatureRequired, onSiteSoilScanAllowed;

	public int getSatisfactionSurvey() { return satisfactionSurvey; }
	/**
	 * Accepts any int; nothing here keeps the value within 0 to 2.
	 */
	public void setSatisfactionSurvey(int satisfactionSurvey) { this.satisfactionSurvey = satisfactionSurvey; }
	public boolean isSignatureRequired() { return signatureRequired; }
	public boolean isOnSiteSoilScanAllowed() { return onSiteSoilScanAllowed; }
}
