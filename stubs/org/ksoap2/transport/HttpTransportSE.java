// Stand-in for the ksoap2 library, which no registry here serves: posts an envelope over HTTP.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private static final int TIMEOUT_MS = 10000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** POSTs the envelope (SOAP 1.1) and lets it parse the answer. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.write();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT_MS);
			c.setReadTimeout(TIMEOUT_MS);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", soapAction);
			c.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(request);
			}
			try (InputStream in = c.getInputStream()) {
				envelope.parse(in);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("Invalid SOAP response from " + url, e);
			}
		} finally {
			c.disconnect();
		}
	}
}
