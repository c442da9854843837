// Stand-in for the back office that the app uploads to: answers the REST and SOAP calls of the wire protocol.
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * REST under /rest/ (testConnection, uploadTransactions, synchronizeContactData, GET received/{method})
 * and SOAP 1.1 at /soap (TestConnection, UploadTransactions, SynchronizeContactData).
 */
public class BackOfficeServer {
	private static final String CODE_OK = "0";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://abs.ra/";

	private final HttpServer server;
	private final Map<String, List<String>> received = new ConcurrentHashMap<>();
	private volatile String testConnectionCode = CODE_OK;

	private BackOfficeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rest/", this::handleRest);
		server.createContext("/soap", this::handleSoap);
		server.start();
	}

	/** Starts listening on 127.0.0.1; port 0 picks a free one. */
	public static BackOfficeServer start(int port) {
		try {
			return new BackOfficeServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Payloads received so far for "uploadTransactions" or "synchronizeContactData", from REST and SOAP. */
	public List<String> getReceived(String method) {
		return received.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>());
	}

	/** Code the connection test answers from now on. */
	public void setTestConnectionCode(String code) {
		testConnectionCode = code;
	}

	public void stop() {
		server.stop(0);
	}

	/** Code for a call with its payload, or null for an unknown method. */
	private String answer(String method, String payload) {
		switch (method) {
			case "testConnection":
				return testConnectionCode;
			case "uploadTransactions":
			case "synchronizeContactData":
				getReceived(method).add(payload);
				return CODE_OK;
			default:
				return null;
		}
	}

	private void handleRest(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/rest/".length());
		boolean post = "POST".equals(ex.getRequestMethod());
		String answer;
		if (!post && name.startsWith("received/"))
			answer = String.join("\n", getReceived(name.substring("received/".length())));
		else if (post || name.equals("testConnection"))
			answer = answer(name, read(ex));
		else
			answer = null;
		send(ex, answer == null ? 404 : 200, "text/plain", answer == null ? "Unknown call " + name : answer);
	}

	private void handleSoap(HttpExchange ex) throws IOException {
		Element call;
		try (InputStream in = ex.getRequestBody()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			call = firstElement(f.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
		} catch (Exception e) {
			call = null;
		}
		if (call == null) {
			send(ex, 400, "text/plain", "No SOAP request");
			return;
		}
		String method = call.getLocalName();
		String name = Character.toLowerCase(method.charAt(0)) + method.substring(1);
		Node property = call.getElementsByTagNameNS("*", name.equals("uploadTransactions") ? "transactions" : "contacts").item(0);
		String code = answer(name, property == null ? null : property.getTextContent());
		if (code == null)
			send(ex, 404, "text/plain", "Unknown method " + method);
		else
			send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SOAP_ENV + "\"><v:Body><m:"
					+ method + "Response xmlns:m=\"" + NS + "\"><return>" + code.replace("&", "&amp;").replace("<", "&lt;")
					+ "</return></m:" + method + "Response></v:Body></v:Envelope>");
	}

	private static Element firstElement(Node parent) {
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					return (Element) n;
		return null;
	}

	private static String read(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs the back office alone: java backoffice.BackOfficeServer [port], default 8080. */
	public static void main(String[] args) {
		BackOfficeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Back office listening on http://127.0.0.1:" + s.getPort() + "/ (REST rest/..., SOAP soap)");
	}
}
