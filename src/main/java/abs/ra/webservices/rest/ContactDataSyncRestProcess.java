package abs.ra.webservices.rest;

import abs.ra.dao.TransactionDTO;
import abs.ra.util.Utils;
import abs.ra.webservices.UploadWorkerProcess;
import abs.ra.webservices.soap.ErrorCodesEnum;

import android.app.Activity;

import java.util.List;

/**
 * Sends contact update transactions to the back office by REST.
 */
public final class ContactDataSyncRestProcess {
	private ContactDataSyncRestProcess() {
	}

	/**
	 * Posts "route;originalRouteId" followed by the transaction lines; nothing is sent without
	 * transactions. A failure or an answer other than OK shows the connection error.
	 */
	public static void callSynchronizeContactData(Activity activity, boolean autoSync, List<TransactionDTO> transactions,
			long originalRouteId) {
		// Returning before any request also leaves the toast and the auto-sync flag untouched.
		if (Utils.isEmptyList(transactions)) {
			return;
		}
		// Route 501 gives "route;501\n" followed by one line per transaction, as
		// getTransactionsPayload writes them.
		String payload = "route;" + originalRouteId + "\n" + UploadWorkerProcess.getTransactionsPayload(transactions);
		RetrofitClient.getRestApi().synchronizeContactData(payload).enqueue(new AbsRetrofitCallback<String>(activity, null, autoSync) {
			@Override
			public void onSuccessResponse(String result) {
				if (!ErrorCodesEnum.CODE_OK.getErrorCode().equals(result)) {
					// There is no Call object here; the base onFailure does not read it.
					onFailure(null, new Exception("contact sync answered " + result));
				}
			}
		});
	}
}
