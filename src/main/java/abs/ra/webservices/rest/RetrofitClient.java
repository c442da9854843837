/*
 * Builds a new RestApi on each call, so a changed web-service address takes effect on the next
 * request. Bodies are converted as plain scalar strings, and callbackExecutor posts every Retrofit
 * callback to the main looper.
 */
package abs.ra.webservices.rest;

import abs.ra.RouteAssistantApp;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the REST client for the device's web-service address; callbacks run on the main thread.
 */
public final class RetrofitClient {
	private RetrofitClient() {
	}

	public static RestApi getRestApi() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		return new Retrofit.Builder()
				.baseUrl(RouteAssistantApp.getDevicePreferences().getWebServiceAddress() + "rest/")
				.addConverterFactory(ScalarsConverterFactory.create())
				.callbackExecutor(mainHandler::post)
				.build().create(RestApi.class);
	}

	public static Call<String> testConnection() {
		return getRestApi().testConnection();
	}
}
