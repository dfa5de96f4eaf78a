// Stand-in for the app's servers, which can't be had here (java com.example.standin.StandInServer
// <content folder>). On 127.0.0.1:
// - port 82, GET /api/Wine/SetTokenUserData?...: the push API, keeps the device's record under its tokenCode;
// - port 80, POST /inappservice.svc: the SOAP 1.1 registration service (SetTokenUserData, CheckRegistration);
// - port 80, any other GET: the content server, the file at that path in the content folder.
package com.example.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The push API's device records and the SOAP service's user records, by tokenCode. */
	public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
	public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
	static File content;

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
	}

	/** Starts both ports once; a later call in the same process changes nothing. */
	public static synchronized void start(File contentFolder) throws IOException {
		if (content != null) {
			return;
		}
		HttpServer main = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		main.createContext("/", StandInServer::handleMain);
		HttpServer push = HttpServer.create(new InetSocketAddress("127.0.0.1", 82), 0);
		push.createContext("/api/Wine/SetTokenUserData", StandInServer::handlePush);
		main.start();
		push.start();
		content = contentFolder;
		System.out.println("Stand-in server on 127.0.0.1:80 and :82, content " + content);
	}

	static void handlePush(HttpExchange exchange) throws IOException {
		Map<String, String> record = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			record.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
		}
		devices.put(record.getOrDefault("tokenCode", ""), record);
		System.out.println("push API: kept device " + record);
		reply(exchange, 200, "application/json", "{\"Status\":\"Success\"}");
	}

	static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	static void handleMain(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod()) && path.equals("/inappservice.svc")) {
			handleSoap(exchange);
			return;
		}
		File file = new File(content, path);
		if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
			System.out.println("content: no file for " + exchange.getRequestMethod() + " " + path);
			reply(exchange, 404, "text/plain", "Not found");
			return;
		}
		System.out.println("content: served " + path);
		reply(exchange, 200, path.endsWith(".json") ? "application/json" : "text/html",
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	static void handleSoap(HttpExchange exchange) throws IOException {
		Element method;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0);
			method = firstElement(body.getFirstChild());
		} catch (Exception e) {
			soapFault(exchange, "Bad request: " + e.getMessage());
			return;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		for (Element child = firstElement(method.getFirstChild()); child != null;
				child = firstElement(child.getNextSibling())) {
			fields.put(child.getLocalName(), child.getTextContent());
		}
		String name = method.getLocalName();
		String token = fields.getOrDefault("tokenCode", "");
		String result;
		if (name.equals("SetTokenUserData")) {
			users.put(token, fields);
			System.out.println("SOAP service: kept user " + fields);
			result = "Success";
		} else if (name.equals("CheckRegistration")) {
			Map<String, String> user = users.get(token);
			result = String.valueOf(user != null && !user.getOrDefault("email", "").isEmpty());
			System.out.println("SOAP service: token " + token + " registered: " + result);
		} else {
			soapFault(exchange, "Unknown method " + name);
			return;
		}
		reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><"
				+ name + "Result>" + result + "</" + name + "Result></" + name + "Response>"));
	}

	static void soapFault(HttpExchange exchange, String message) throws IOException {
		System.out.println("SOAP service: fault, " + message);
		reply(exchange, 500, "text/xml; charset=utf-8", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>"
				+ message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></s:Fault>"));
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
