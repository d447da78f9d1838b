/*
 * Builds an album-like record from one row of an Android Cursor, and the record can also be moved
 * around whole through Java serialization. cursor2_A is the only code path. It walks the cursor's
 * column names and copies each recognised column into a public field. Fields with no matching
 * column keep their declared defaults. _S.cursor2_S calls cursor2_A on the same cursor, so a
 * single row can fill both objects. The _tv list of _T episodes and the fields after the block
 * comment are never set here and must be filled by other code.
 */
package org.lanbevio.control.darentalk.modal;

import android.database.Cursor;

import com.garveno.corelib.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class _A implements Serializable {
	/**
	 * The fixed serialVersionUID keeps earlier serialized _A instances readable after fields are
	 * added, as long as this value stays unchanged.
	 */
	private static final long serialVersionUID = -6523946869933190818L;
	/**
	 * The int defaults tell a missing column apart from a read one. _id, _atype, _cid, _tvs, coms,
	 * ip, pc, dl and t_pc start at -1. vt, up and down start at 0, and is_h, is_n, p_s, p_av and
	 * m_av are 0 by Java default. For example, a row without a "coms" column leaves coms at -1.
	 */
	public int _id = -1;
	public int _atype = -1;
	public int _cid = -1;
	public int _tvs = -1;
	public int vt = 0;
	public int up = 0;
	public int down = 0;
	public int coms = -1;
	public int ip = -1;
	public int pc = -1;
	public int dl = -1;
	public int t_pc = -1;
	public int is_h;
	public int is_n;
	public int p_s;
	public int p_av;
	public int m_av;
	
	/**
	 * Every String field stays null unless the cursor has the matching column. In that case
	 * cursor2_A assigns the result of StringUtils.toStr with "" as its second argument.
	 */
	public String tvfcs;
	public String tit;
	public String sub_tit;
	public String img_large;
	public String img_small;
	public String v2_img;
	public String sc;
	public String rec_tag;
	public String tag;
	public String duration;
	public String director;
	public String main_actor;
	public String actors;
	public String ct;
	public String year;
	public String desc;
	public String clm;
	public String a_pro;
	public String tv_pro;
	public String tv_ss;
	public String tv_pha;
	public String k_word;
	public String cn_year;
	public String f_ad;
	/**
	 * f_p and f_t share column names with _S. cursor2_S reads the same row, so the same column
	 * fills both _a.f_p and the _S field f_p.
	 */
	public String f_p;
	public String f_t;
	public String f_desc;
	public String f_weburl;
	/**
	 * The columns of AlbumDataOperator's album_table, which it writes; cursor2_A reads none of
	 * them.
	 */
	public int _vid = -1;
	public int _vtype = -1;
	public int _playcount = -1;
	public int _tvset = -1;
	public int _src = -1;
	public String _title;
	public String _name;
	public String _pho;
	public String _pubtime;
	public String _desc;
	public String _v_img;
	public String _sub_title;
	public String _user_id;
	public String _url;
	public String _tag;
	public String _score;
	public String _duration;
	/**
	 * cursor2_A never reads fst_time or periodId, so they keep null and 0 unless set elsewhere.
	 */
	public String fst_time;
	public int periodId;
	/**
	 * Nothing in cursor2_A fills the list of _T episodes, so it stays null after a cursor read.
	 */
	public ArrayList<_T> _tv;
	/**
	 * Reads only the row the cursor is currently on and never moves it. The caller must call
	 * moveToFirst or moveToNext first, because Android cursors throw when read at position -1. A
	 * null cursor or an empty column array returns a fresh _A with all defaults, so the result is
	 * never null.
	 */
	public static _A cursor2_A(Cursor _mCursor) {
		_A _a = new _A();
		if(_mCursor != null) {
			// Looping over the actual column names lets any projection work, from a full table to
			// a join with extra columns. Unknown names are skipped, and matching uses
			// case-sensitive equals.
			String [] _cList = _mCursor.getColumnNames();
			if(!StringUtils.isEmptyArray(_cList)) {
				for(String _cName : _cList) {
					if("_id".equals(_cName)) {
						_a._id = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("_atype".equals(_cName)) {
						_a._atype = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("_cid".equals(_cName)) {
						_a._cid = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("_tvs".equals(_cName)) {
						_a._tvs = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("vt".equals(_cName)) {
						_a.vt = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("up".equals(_cName)) {
						_a.up = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("down".equals(_cName)) {
						_a.down = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("coms".equals(_cName)) {
						_a.coms = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("ip".equals(_cName)) {
						_a.ip = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("pc".equals(_cName)) {
						_a.pc = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("dl".equals(_cName)) {
						_a.dl = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("t_pc".equals(_cName)) {
						_a.t_pc = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("is_h".equals(_cName)) {
						_a.is_h = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("is_n".equals(_cName)) {
						_a.is_n = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("p_s".equals(_cName)) {
						_a.p_s = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("p_av".equals(_cName)) {
						_a.p_av = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("m_av".equals(_cName)) {
						_a.m_av = StringUtils.toInt(_mCursor.getInt(_mCursor.getColumnIndex(_cName)), 0);
					} else if("tvfcs".equals(_cName)) {
						_a.tvfcs = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("tit".equals(_cName)) {
						_a.tit = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("s_TT".equals(_cName)) {
						_a.sub_tit = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("img".equals(_cName)) {
						_a.img_large = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("img_s".equals(_cName)) {
						_a.img_small = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("v2_img".equals(_cName)) {
						_a.v2_img = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("sc".equals(_cName)) {
						_a.sc = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("rec_tag".equals(_cName)) {
						_a.rec_tag = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("tag".equals(_cName)) {
						_a.tag = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("dn".equals(_cName)) {
						_a.duration = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("da".equals(_cName)) {
						_a.director = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("ma".equals(_cName)) {
						_a.main_actor = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("as".equals(_cName)) {
						_a.actors = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("ct".equals(_cName)) {
						_a.ct = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("year".equals(_cName)) {
						_a.year = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("desc".equals(_cName)) {
						_a.desc = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("clm".equals(_cName)) {
						_a.clm = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("a_pro".equals(_cName)) {
						_a.a_pro = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("tv_pro".equals(_cName)) {
						_a.tv_pro = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("tv_ss".equals(_cName)) {
						_a.tv_ss = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("tv_pha".equals(_cName)) {
						_a.tv_pha = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("k_word".equals(_cName)) {
						_a.k_word = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					} else if("cn_year".equals(_cName)) {
						_a.cn_year = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					}else if("f_ad".equals(_cName)){
						_a.f_ad = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");                          
					}else if("f_p".equals(_cName)){
						_a.f_p = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					}else if("f_t".equals(_cName)){
						_a.f_t = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					}else if("f_desc".equals(_cName)){
						_a.f_desc = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					}else if("f_weburl".equals(_cName)){
						_a.f_weburl = StringUtils.toStr(_mCursor.getString(_mCursor.getColumnIndex(_cName)), "");
					}
				}
			}
		}
		// Any field whose column was absent still holds its declared default at this point.
		return _a;
	}
}
