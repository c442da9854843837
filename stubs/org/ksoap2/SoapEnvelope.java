// Stand-in for the ksoap2 library, which no registry here serves: a SOAP envelope.
package org.ksoap2;

import java.io.InputStream;

/** A SOAP 1.1 envelope; the transport writes the request with write() and hands the answer to parse(). */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected SoapEnvelope(int version) {
		// Other versions throw here, unlike ksoap2, which also accepts VER10 and VER12.
		if (version != VER11)
			throw new IllegalArgumentException("Only SOAP 1.1 is supported");
	}

	/** The whole request document, UTF-8. */
	public abstract byte[] write();

	/** Reads the response document. */
	public abstract void parse(InputStream in) throws Exception;
}
