package abs.ra.webservices.rest;

import abs.ra.webservices.ErrorCodes;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful body to onSuccessResponse; an error status or an empty body goes to
 * onFailure, which by default shows the connection error.
 */
public abstract class AbsRetrofitCallback<T> implements Callback<T> {
	protected final Activity activity;
	private final boolean autoSync;

	/** {@code extra} is not used (callers pass null). */
	public AbsRetrofitCallback(Activity activity, Object extra, boolean autoSync) {
		this.activity = activity;
		this.autoSync = autoSync;
	}

	public abstract void onSuccessResponse(T result);

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		// A 2xx answer with no body also counts as a failure.
		if (response.isSuccessful() && response.body() != null) {
			onSuccessResponse(response.body());
		} else {
			// Routed through onFailure, so HTTP errors get the same toast and auto-sync handling
			// as network failures.
			onFailure(call, new Exception("HTTP " + response.code()));
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// call is not read here; ContactDataSyncRestProcess passes null. A Throwable that is not
		// an Exception is wrapped.
		ErrorCodes.showConnectionErrorsOnTaskFail(activity, t instanceof Exception ? (Exception) t : new Exception(t), autoSync);
	}
}
