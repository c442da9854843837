package abs.ra.webservice;

import abs.ra.DevicePreferences;

import android.app.Activity;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One SOAP 1.1 call to the back office at the device's web-service address + "soap".
 */
public abstract class WebServiceProcess<T> {
	private static final String NAMESPACE = "http://abs.ra/";
	private final Activity activity;
	/**
	 * Set by newRequest and sent by call as the SOAP action, so createRequest must run on the same
	 * instance before call.
	 */
	private String methodName;

	public WebServiceProcess(Activity activity) {
		this.activity = activity;
	}

	public abstract SoapObject createRequest() throws Exception;

	public abstract T parseResponse(Object response);

	/** A request for the method; createRequest builds on it. */
	protected SoapObject newRequest(String method) {
		methodName = method;
		return new SoapObject(NAMESPACE, method);
	}

	/** Posts the request and parses the answer. */
	public T call(SoapObject request) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// The address is read on every call, so a changed setting applies to the next call.
		new HttpTransportSE(new DevicePreferences(activity).getWebServiceAddress() + "soap")
				.call(NAMESPACE + methodName, envelope);
		// A SOAP fault answer is thrown by getResponse and so never reaches parseResponse.
		return parseResponse(envelope.getResponse());
	}
}
