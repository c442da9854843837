package abs.ra.webservices.rest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The back office's REST calls (base address + "rest/"); each answers a code, "0" = OK.
 */
public interface RestApi {
	/**
	 * Paths have no leading '/', so they resolve under the "rest/" base address.
	 */
	@GET("testConnection")
	Call<String> testConnection();

	/**
	 * The String body goes through the scalars converter as plain text.
	 */
	@POST("uploadTransactions")
	Call<String> uploadTransactions(@Body String transactions);

	@POST("synchronizeContactData")
	Call<String> synchronizeContactData(@Body String contacts);
}
