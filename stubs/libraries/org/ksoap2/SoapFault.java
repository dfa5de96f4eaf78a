// Replacement for ksoap2's SoapFault (no registry serves ksoap2 as a jar): the fault a SOAP
// service answered, its fault string in faultstring.
package org.ksoap2;

public class SoapFault {
	public String faultstring;

	public SoapFault(String faultString) {
		faultstring = faultString;
	}
}
