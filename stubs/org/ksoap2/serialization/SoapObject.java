// Stand-in for the ksoap2 library, which no registry here serves: the request element with its properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** Element {namespace}name with one child element per property, in the order added. */
public class SoapObject {
	final String namespace;
	final String name;
	final List<Object[]> properties = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new Object[] {name, value});
		return this;
	}
}
