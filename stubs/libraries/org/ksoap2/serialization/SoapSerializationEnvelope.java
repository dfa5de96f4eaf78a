// Replacement for ksoap2's SoapSerializationEnvelope: writes the body to send (setOutputSoapObject)
// as a SOAP 1.1 envelope and reads the body received into bodyIn, a SoapObject or a SoapFault.
// dotNet: properties in the method's namespace, as .NET services expect; implicitTypes: no type
// attributes.
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	public boolean implicitTypes;
	public Object bodyIn;
	SoapObject bodyOut;

	/** Writes SOAP 1.1 (version 110), the only version used. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
		String prefix = dotNet ? "" : "n0:";
		xml.append("<").append(prefix).append(bodyOut.name).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(bodyOut.namespace)).append("\">");
		for (int i = 0; i < bodyOut.names.size(); i++) {
			String name = bodyOut.names.get(i);
			xml.append("<").append(name).append(">").append(escape(String.valueOf(bodyOut.values.get(i))))
					.append("</").append(name).append(">");
		}
		return xml.append("</").append(prefix).append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in)
				.getElementsByTagNameNS(ENV, "Body").item(0);
		Element content = firstElement(body.getFirstChild());
		if ("Fault".equals(content.getLocalName())) {
			Node faultString = content.getElementsByTagName("faultstring").item(0);
			bodyIn = new SoapFault(faultString == null ? "" : faultString.getTextContent());
			return;
		}
		SoapObject response = new SoapObject(content.getNamespaceURI(), content.getLocalName());
		for (Element child = firstElement(content.getFirstChild()); child != null;
				child = firstElement(child.getNextSibling())) {
			// Each property is stored as its plain text String, whereas ksoap2 gives a
			// SoapPrimitive for a simple value and a nested SoapObject for a complex one.
			response.addProperty(child.getLocalName(), child.getTextContent());
		}
		bodyIn = response;
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
