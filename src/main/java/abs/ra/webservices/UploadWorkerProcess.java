/*
 * Sends transaction rows to the back office as one text payload and, when the answer is the OK
 * code, marks each row sent in the local database. The transport is chosen on each call: REST
 * through RetrofitClient with an AbsRetrofitCallback, or SOAP through an anonymous
 * WebServiceProcess run by AsyncTaskManager. Both paths end in onAnswer when an answer arrives and
 * in ErrorCodes.showConnectionErrorsOnTaskFail when the call fails; the latter also clears the
 * auto-sync flag.
 */
package abs.ra.webservices;

import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;
import abs.ra.webservice.AsyncTaskManager;
import abs.ra.webservice.OnAsyncTaskCompleteListener;
import abs.ra.webservice.WebServiceProcess;
import abs.ra.webservices.rest.AbsRetrofitCallback;
import abs.ra.webservices.rest.RetrofitClient;
import abs.ra.webservices.soap.ErrorCodesEnum;

import android.app.Activity;

import org.ksoap2.serialization.SoapObject;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Uploads transactions to the back office by REST or SOAP, as the device setting says.
 */
public final class UploadWorkerProcess {
	private static final String TAG = UploadWorkerProcess.class.getName();

	private UploadWorkerProcess() {
	}

	/**
	 * Sends the transactions; on the OK answer they get status 2 (sent). With autoSync the
	 * auto-sync flag is cleared when the upload ends, whatever the outcome. {@code unusedFlag}
	 * and {@code extra} are not used (callers pass false and null).
	 */
	public static void callUploadTransactionsWebService(Activity activity, AsyncTaskManager taskManager, RouteDTO route,
			List<TransactionDTO> transactions, boolean unusedFlag, Object extra, boolean autoSync) {
		// The payload is built once, before the transport is chosen, so REST and SOAP send the
		// same text.
		String payload = getTransactionsPayload(transactions);
		RaLog.d(TAG, "upload of " + transactions.size() + " transactions, route " + route.getOriginalRouteID());
		if (Utils.isRestWebservice()) {
			RetrofitClient.getRestApi().uploadTransactions(payload).enqueue(new AbsRetrofitCallback<String>(activity, extra, autoSync) {
				@Override
				public void onSuccessResponse(String result) {
					onAnswer(activity, transactions, result, autoSync);
				}
			});
			// Returning here keeps the SOAP path from also running; the REST answer arrives later
			// through the callback.
			return;
		}
		var process = new WebServiceProcess<String>(activity) {
			@Override
			public SoapObject createRequest() {
				// newRequest stores the method name that call uses for the SOAP action, so
				// createRequest must run before call.
				return newRequest("UploadTransactions").addProperty("transactions", payload);
			}

			@Override
			public String parseResponse(Object response) {
				return String.valueOf(response);
			}
		};
		// createRequest runs here on the calling thread; only the HTTP exchange and the parsing
		// run on the executor.
		taskManager.executeTask(process, process.createRequest(), extra, new OnAsyncTaskCompleteListener<String>() {
			@Override
			public void onTaskCompleteSuccess(String result) {
				onAnswer(activity, transactions, result, autoSync);
			}

			@Override
			public void onTaskFailed(Exception ex) {
				ErrorCodes.showConnectionErrorsOnTaskFail(activity, ex, autoSync);
			}
		});
	}

	private static void onAnswer(Activity activity, List<TransactionDTO> transactions, String result, boolean autoSync) {
		// Any answer other than "0" is reported as a connection error and no row changes status.
		// This includes a null SOAP response, which parseResponse turns into "null".
		if (!ErrorCodesEnum.CODE_OK.getErrorCode().equals(result)) {
			ErrorCodes.showConnectionErrorsOnTaskFail(activity, new Exception("upload answered " + result), autoSync);
			return;
		}
		for (TransactionDTO transaction : transactions) {
			transaction.setStatus(2);
			DatabaseHelper.getInstance().getTransactionDBManager().update(transaction);
		}
		// The flag is cleared here only on success; the failure branch above clears it inside
		// showConnectionErrorsOnTaskFail.
		if (autoSync) {
			RouteAssistantApp.setUploadWithAutosyncInProgress(false);
		}
	}

	/**
	 * One line per transaction:
	 * id;type;status;stopID;routeID;customerID;long1;long2;longDate1;string1;string2 (null as empty).
	 */
	public static String getTransactionsPayload(List<TransactionDTO> transactions) {
		// Null fields become empty strings, and an empty list gives "". Example: id 7, type 209,
		// status 0, stop 901, route 501, four null fields and strings 52.1 and 4.3 give
		// "7;209;0;901;501;;;;;52.1;4.3".
		return transactions.stream().map(t -> Stream.of(t.getId(), t.getType(), t.getStatus(), t.getStopID(),
						t.getRouteID(), t.getCustomerID(), t.getLong1(), t.getLong2(), t.getLongDate1(), t.getString1(),
						t.getString2()).map(v -> Objects.toString(v, "")).collect(Collectors.joining(";")))
				.collect(Collectors.joining("\n"));
	}
}
