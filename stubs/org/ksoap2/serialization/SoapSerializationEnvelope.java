// Stand-in for the ksoap2 library, which no registry here serves: writes a SoapObject request and reads the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the request SoapObject into a SOAP 1.1 body and keeps only the text of the first element
 * inside the response element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private SoapObject request;
	private String response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	/** Text of the first element inside the response element, null without one. */
	public Object getResponse() {
		// Here a String, where ksoap2 gives a SoapPrimitive or SoapObject.
		return response;
	}

	@Override
	public byte[] write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><m:").append(request.name).append(" xmlns:m=\"").append(escape(request.namespace)).append("\">");
		for (Object[] p : request.properties)
			sb.append('<').append(p[0]).append('>').append(p[1] == null ? "" : escape(p[1].toString())).append("</").append(p[0]).append('>');
		return sb.append("</m:").append(request.name).append("></v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node body = f.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		Element value = firstElement(firstElement(body));
		response = value == null ? null : value.getTextContent();
	}

	private static Element firstElement(Node parent) {
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;").replace("\r", "&#13;");
	}
}
