package org.lanbevio.control.darentalk.modal;

import com.garveno.corelib.core.common.bean.Version;

import java.io.Serializable;

/**
 * The system/boot answer: status, upgrade offer and start image.
 */
public class InitApp implements Serializable {
	private static final long serialVersionUID = -8483839447343341218L;
	/**
	 * The server status; 0 means success.
	 */
	public int respcode = -1;
	/**
	 * Upgrade type, with the values of Version.type.
	 */
	public int type = Version.VERSION_NOUPDATE;
	public String desc;
	public String flag;
	public String version;
	public String package_url;
	/**
	 * Never null, so that the parser can fill start.p_url.
	 */
	public Start start = new Start();

	public static class Start implements Serializable {
		private static final long serialVersionUID = 120650989345605746L;
		public String p_url;
	}

	/**
	 * The upgrade offer for UpgradeController: type, desc as the changes, version and package_url.
	 */
	public Version getVersion() {
		Version v = new Version();
		v.type = type;
		v.changes = desc;
		v.newversion = version;
		v.url = package_url;
		return v;
	}
}
