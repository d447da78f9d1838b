/*
 * A serializable episode record, built from the current row of an Android Cursor by cursor2_T.
 * Plain columns are copied into matching fields. A blob column named "_R" is turned back into a
 * list of _R entries through Utility.byteArray2Object. Fields with no matching column keep their
 * defaults, and up, down, status, time, duration and ts_res are never set by cursor2_T.
 */
package org.lanbevio.control.darentalk.modal;

import android.database.Cursor;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.io.Serializable;
import java.util.List;

public class _T implements Serializable {
	private static final long serialVersionUID = 3701883946861478673L;
	public int _id = -1;
	/**
	 * _id, _od, len and _res start at -1, so an unread column stays distinguishable from a stored
	 * 0. For example, a row without "len" keeps len at -1.
	 */
	public int _od = -1;
	public int len = -1;
	public int up;
	public int down;
	public int _res = -1;
	public String title;
	public String desc;
	public String _dn;
	public String start_time;
	public String end_time;
	public String img_large;
	public String img_small;
	public String vid;
	public String url;
	public String status;
	public String time;
	/**
	 * res is filled from the "_R" blob column, while ts_res is never set by cursor2_T.
	 */
	public List<_R> res;
	public List<_R> ts_res;
	
	public String duration;
	
	/**
	 * Outside debug builds this returns "". Its labels "s_t" and "e_t" stand for start_time and
	 * end_time, and it leaves out status and time.
	 */
	@Override
	public String toString() {
		return DebugLog.isDebug() ? "_T <" +
				"_id:" + _id + ", " +
				"_od:" + _od + ", " +
				"len:" + len + ", " +
				"title:" + title + ", " +
				"desc:" + desc + ", " +
				"_dn:" + _dn + ", " +
				"s_t:" + start_time + ", " +
				"e_t:" + end_time + ", " +
				"up:" + up + ", " +
				"down:" + down + ", " +
				"vid:" + vid + ", " +
				"url:" + url + ", " +
				"img_large:" + img_large + ", " +
				"img_small:" + img_small + ", " +
				"duration:" + duration + ", " +
				"_res:" + _res + ", " +
				"res:" + res + ", " +
				"ts_res:" + ts_res +
				">" : "";
	}

	/**
	 * Reads only the current row, so the cursor must already be positioned. A null cursor or no
	 * columns gives a default _T and never null.
	 */
	public static _T cursor2_T(Cursor _mCursor) {
		_T _t = new _T();
		if(_mCursor != null) {
			String [] _cList = _mCursor.getColumnNames();
			if(!StringUtils.isEmptyArray(_cList)) {
				for(String _cName : _cList) {
					if("_id".equals(_cName)) {
						_t._id = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("_od".equals(_cName)) {
						_t._od = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("len".equals(_cName)) {
						_t.len = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("_res".equals(_cName)) {
						_t._res = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("title".equals(_cName)) {
						_t.title = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("desc".equals(_cName)) {
						_t.desc = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("img_large".equals(_cName)) {
						_t.img_large = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("img_small".equals(_cName)) {
						_t.img_small = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("_dn".equals(_cName)) {
						_t._dn = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("start_time".equals(_cName)) {
						_t.start_time = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("end_time".equals(_cName)) {
						_t.end_time = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("vid".equals(_cName)) {
						_t.vid = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("url".equals(_cName)) {
						_t.url = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("_R".equals(_cName)) {
						byte [] _b = _mCursor.getBlob(_mCursor.getColumnIndex(_cName));
						// A null blob leaves res null. The cast to List<_R> is unchecked, so a
						// blob holding a non-List object fails right here with ClassCastException.
						// A List with other element types fails only later, when an element is
						// used as _R.
						_t.res = _b == null ? null : (List<_R>)Utility.byteArray2Object(_b);
					}
				}
			}
		}
		return _t;
	}
}
