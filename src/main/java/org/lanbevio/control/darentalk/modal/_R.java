/*
 * A serializable record that, judging by its fields, is consumed by code not shown here; _T stores
 * lists of it.
 */
package org.lanbevio.control.darentalk.modal;

import com.garveno.corelib.debug.DebugLog;

import java.io.Serializable;

public class _R implements Serializable {
	private static final long serialVersionUID = -7920172621149540496L;
	public int s = -1;
	public int r_t = -1;
	public int len = -1;
	public int auth = -1;
	public String _v;
	public String url;
	public String t;
	public String vid;
	public String ad_str;
	public String msg;
	/**
	 * Outside debug builds this returns "", otherwise it prints every field.
	 */
	@Override
	public String toString() {
		return DebugLog.isDebug() ? "_R <" +
				"s:" + s + ", " +
				"r_t:" + r_t + ", " +
				"len:" + len + ", " +
				"t:" + t + ", " +
				"_v:" + _v + ", " +
				"url:" + url + ", " +
				"vid:" + vid + ", " +
				"ad_str:" + ad_str + ", " +
				"auth:" + auth + ", " +
				"msg:" + msg +
				">" : "";
	}
}
