package org.lanbevio.control.darentalk.httpapi.common;

/**
 * Addresses of the interface server. The base comes from the system property darentalk.server
 * (ending in a slash) and is read at each call; it is empty when the property is unset.
 */
public class URLConstants {

	private static final String IFACE_SERVER_PROPERTY = "darentalk.server";

	public static String getIFACE_URI() {
		return System.getProperty(IFACE_SERVER_PROPERTY, "");
	}

	/**
	 * Where VVStatTask posts the play records.
	 */
	public static String getVV_LOG_URI() {
		return getIFACE_URI() + "vv/log";
	}
}
