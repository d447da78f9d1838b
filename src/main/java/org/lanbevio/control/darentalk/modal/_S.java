/*
 * A wrapper around an _A plus a set of ad, role and source strings, each with a "_s" twin, and a
 * position f_pos. cursor2_S fills both levels from the same cursor row. It first delegates to
 * _A.cursor2_A and then copies its own columns, so one joined query can feed the album and the
 * extra fields together.
 */
package org.lanbevio.control.darentalk.modal;

import android.database.Cursor;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.io.Serializable;

public class _S implements Serializable{
	private static final long serialVersionUID = 7090823059594298335L;
	/**
	 * The album half. cursor2_S sets it only when the cursor is non-null, so a null cursor yields
	 * an _S whose _a is null.
	 */
	public _A _a;
	public String ad;
	/**
	 * This field is filled from the same "f_p" column as _a.f_p, and f_t likewise mirrors _a.f_t.
	 * The "f_d" column, by contrast, is separate from _A's "f_desc".
	 */
	public String f_p;
	public String f_t;
	public String f_d;
	public String role_p;
	public String role_desc;
	public String role_title;
	public String role_icourl;
	public String source;
	public String role_tvid;
	
	public String f_p_s;
	public String f_t_s;
	public String f_d_s;
	public String role_p_s;
	public String role_desc_s;
	public String role_title_s;
	public String role_icourl_s;
	public String source_s;
	public String role_tvid_s;
	
	/**
	 * f_pos defaults to 0, so a row without an "f_pos" column cannot be told apart from one
	 * holding 0.
	 */
	public int f_pos;
	
	/**
	 * _A does not override toString, so _a appears here as Object's class-name-and-hash form
	 * rather than its field values. Outside debug builds the whole method returns "".
	 */
	@Override
	public String toString() {
		return DebugLog.isDebug() ? "_S <" +
				"_a=" + _a + ", " +
				"ad:" + ad + ", " +
				"f_p:" + f_p + ", " +
				"f_t:" + f_t + ", " +
				"f_d:" + f_d + ", " +
				"role_p:" + role_p + ", " +
				"role_desc:" + role_desc + ", " +
				"role_title:" + role_title + ", " +
				"role_icourl:" + role_icourl + ", " +
				"source:" + source + ", " +
				"role_tvid:" + role_tvid + ", " +
				"f_p_s:" + f_p_s + ", " +
				"f_t_s:" + f_t_s + ", " +
				"f_d_s:" + f_d_s + ", " +
				"role_p_s:" + role_p_s + ", " +
				"role_desc_s:" + role_desc_s + ", " +
				"role_title_s:" + role_title_s + ", " +
				"role_icourl_s:" + role_icourl_s + ", " +
				"source_s:" + source_s + ", " +
				"role_tvid_s:" + role_tvid_s + ", " +
				"f_pos:" + f_pos +
				">" : "";
	}

	/**
	 * Like cursor2_A, this reads only the current row and never advances the cursor, so the caller
	 * must position it first. Unknown columns are ignored and the method never returns null.
	 */
	public static _S cursor2_S(Cursor _mCursor) {
		_S sm = new _S();
		if(_mCursor != null){
			// The _A read comes first and scans every column on its own pass. The loop below then
			// scans them again for the _S columns, so a column name can feed both objects.
			sm._a = _A.cursor2_A(_mCursor);
			String [] _cList = _mCursor.getColumnNames();
			if(!StringUtils.isEmptyArray(_cList)) {
				for(String _cName : _cList) {
					if("ad".equals(_cName)) {
						sm.ad = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_p".equals(_cName)) {
						sm.f_p = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_t".equals(_cName)) {
						sm.f_t = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_d".equals(_cName)) {
						sm.f_d = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_p".equals(_cName)) {
						sm.role_p = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_desc".equals(_cName)) {
						sm.role_desc = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_title".equals(_cName)) {
						sm.role_title = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_icourl".equals(_cName)) {
						sm.role_icourl = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("source".equals(_cName)) {
						sm.source = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_tvid".equals(_cName)) {
						sm.role_tvid = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_p_s".equals(_cName)) {
						sm.f_p_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_t_s".equals(_cName)) {
						sm.f_t_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_d_s".equals(_cName)) {
						sm.f_d_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_p_s".equals(_cName)) {
						sm.role_p_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_desc_s".equals(_cName)) {
						sm.role_desc_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_title_s".equals(_cName)) {
						sm.role_title_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_icourl_s".equals(_cName)) {
						sm.role_icourl_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("source_s".equals(_cName)) {
						sm.source_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("role_tvid_s".equals(_cName)) {
						sm.role_tvid_s = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("f_pos".equals(_cName)) {
						// Unlike the text columns, f_pos is read with a bare getInt, without the
						// StringUtils wrapper.
						sm.f_pos = _mCursor.getInt(_mCursor.getColumnIndex(_cName));
					}
				}
			}
		}
		return sm;
	} 
}
