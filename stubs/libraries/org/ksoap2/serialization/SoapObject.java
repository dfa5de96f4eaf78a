// Replacement for ksoap2's SoapObject: a SOAP element with its named properties, added with b
// and read by index with a_.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject b(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object a_(int index) {
		return values.get(index);
	}

}
