/*
 * One node of a tree: _p links to the parent, _c holds the children, and _id and _n hold the
 * node's id and name as strings.
 */
package org.lanbevio.control.darentalk.modal;

import com.garveno.corelib.debug.DebugLog;

import java.io.Serializable;
import java.util.List;

public class _C implements Serializable {
	private static final long serialVersionUID = -1186109706007190146L;
	
	public _C _p;
	
	public List<_C> _c;
	
	public String _id;
	public String _n;

	/**
	 * Children are printed recursively but the parent is not, so a child pointing back through _p
	 * causes no loop.
	 */
	@Override
	public String toString() {
		return DebugLog.isDebug() ? "_C <" +
				"_id:" + _id + ", " +
				"_n:" + _n + ", " +
				"_c:" + _c +
				">" : "";
	}
}
