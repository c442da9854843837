/*
 * A request without properties; createRequest must run before call, because newRequest sets the
 * method name used as the SOAP action.
 */
package abs.ra.webservices.soap;

import abs.ra.webservice.WebServiceProcess;

import android.app.Activity;

import org.ksoap2.serialization.SoapObject;

/**
 * SOAP "TestConnection"; the answer is the back office's code ("0" = OK).
 */
public class TestConnectionWebService extends WebServiceProcess<String> {

	public TestConnectionWebService(Activity activity) {
		super(activity);
	}

	@Override
	public SoapObject createRequest() {
		return newRequest("TestConnection");
	}

	@Override
	public String parseResponse(Object response) {
		// String.valueOf turns a missing response into "null", which never equals the OK code.
		return String.valueOf(response);
	}
}
