/*
 * Keeps play records of type RC in the SQLite table rc_tbl, one row per user per album or per
 * tvId. Every public method synchronizes on the static AppAdapter.lockObj. Inside it, the method
 * opens the adapter, builds a WHERE string from TABLE_COLUMNS entries and maps rows with cursor2RC
 * or rc2HashMap. It then releases the adapter, or the adapter and cursor, in a finally block. The
 * list readers and deleteRc(userId, list) first prune the matching rows down to the newest
 * MAX_RECORD by addtime. Saves look for an existing row and update it, or insert a new one.
 */
package org.lanbevio.control.darentalk.db.operator;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.lanbevio.control.darentalk.modal.RC;

/**
 * Log, used by the read paths to report exceptions, comes from DebugLog.
 */
public class RCRecordOperator extends DebugLog {

	protected static final String TAG = RCRecordOperator.class.getSimpleName();
	
	/**
	 * Returned by saveOrUpdate and realSave when nothing was written, so it must stay apart from
	 * the row counts and row ids that a success returns.
	 */
	protected static final int ERROR = -1;   
	public static final String TABLE_NAME = "rc_tbl";
	/**
	 * Cap used when pruning: the rows are read newest first by addtime, indices 0 to 19 are kept
	 * and every later one is deleted through deleteRc.
	 */
	public static final int MAX_RECORD = 20;
	/**
	 * All code addresses columns by index (1 tvId, 6 albumId, 8 addtime, 15 userId, 20
	 * update_time), so inserting or reordering a name shifts every use and CREATE_TABLE_SQL.
	 */
	protected static final String[] TABLE_COLUMNS = { "id", "tvId", "audioId", "title", "playTime", "duration", "albumId", "albumName", "addtime", "terminalId", "channelId",
			"nextVideoUrl", "allSet", "nextTvid", "isUpload", "userId","imgUrl","score","focus","keyType","update_time","_pc","t_pc"};

	protected AppAdapter appAdapter;

	/**
	 * Uses the same indices as TABLE_COLUMNS. id is the integer primary key, and rc2HashMap never
	 * writes it, so SQLite assigns it on insert. The type names long and datetime get NUMERIC
	 * affinity in SQLite.
	 */
	public static final String CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME).append("(").append(TABLE_COLUMNS[0]).append(" integer primary key, ")
			.append(TABLE_COLUMNS[1]).append(" integer, ").append(TABLE_COLUMNS[2]).append(" text, ").append(TABLE_COLUMNS[3]).append(" text, ").append(TABLE_COLUMNS[4]).append(" long, ")
			.append(TABLE_COLUMNS[5]).append(" long, ").append(TABLE_COLUMNS[6]).append(" integer, ").append(TABLE_COLUMNS[7]).append(" text, ")

			.append(TABLE_COLUMNS[8]).append(" long, ").append(TABLE_COLUMNS[9]).append(" integer, ").append(TABLE_COLUMNS[10]).append(" integer, ")
			.append(TABLE_COLUMNS[11]).append(" text, ").append(TABLE_COLUMNS[12]).append(" integer, ").append(TABLE_COLUMNS[13]).append(" integer, ")
			.append(TABLE_COLUMNS[14]).append(" integer, ").append(TABLE_COLUMNS[15]).append(" text, ")
			.append(TABLE_COLUMNS[16]).append(" text, ").append(TABLE_COLUMNS[17]).append(" text, ")
			.append(TABLE_COLUMNS[18]).append(" text, ").append(TABLE_COLUMNS[19]).append(" integer, ")
			.append(TABLE_COLUMNS[20]).append(" datetime, ").append(TABLE_COLUMNS[21]).append(" integer, ")
			.append(TABLE_COLUMNS[22]).append(" integer);").toString();


	/**
	 * Creates a private AppAdapter for this operator.
	 */
	public RCRecordOperator(Context context) {
		super();
		appAdapter = new AppAdapter(context);
	}

	/**
	 * Shares the given adapter, so operators built from it also share its open and closed state.
	 */
	public RCRecordOperator(AppAdapter adp) {
		super();
		appAdapter = adp;
	}

	/**
	 * 根据专辑ID查询一条RC记录
	 */
	public RC getLocalRCByAlbumID(int albumId, String uid) {

		StringBuffer mWhere = new StringBuffer();
		// albumId is quoted, but the column's integer affinity converts the literal, so albumId =
		// '5' matches a stored 5.
		mWhere.append(TABLE_COLUMNS[6]).append(" = ").append("'").append(albumId).append("'");
        // sqlEscapeString wraps uid in single quotes and doubles any quotes inside it. With an
        // empty uid, a row of any user can match.
        if(!StringUtils.isEmpty(uid)){
            mWhere.append(" and ").append(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(uid));
        }
		return getRC(mWhere.toString());
	}

	/**
	 * Returns null for an empty WHERE, a closed adapter, no matching row or an exception. The rows
	 * are ordered by addtime descending, so the first row, the one returned, is the most recent.
	 */
	protected RC getRC(String mWhere) {
		if (StringUtils.isEmpty(mWhere)) {
			return null;
		}
		Cursor cursor = null;
		// The static lock serializes database access across every operator instance in the
		// process.
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return null;
				}
				cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, mWhere, null, null, null, new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				if (cursor != null && cursor.moveToNext()) {
					return cursor2RC(cursor);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				// The finally block runs on every exit, including the returns inside try, so the
				// cursor is handed to release each time.
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return null;
		}
	}

	/**
	 * Unlike getRC, this query has no ORDER BY. When several rows match, for example an empty uid
	 * with the same tvId under two users, SQLite decides which row comes first.
	 */
	public RC getLocalRcByTvID(int tvId, String uid) {
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return null;
				}
				String where = new StringBuilder(TABLE_COLUMNS[1]).append(" = ").append(tvId).toString();
	            if(!StringUtils.isEmpty(uid)){
	                where = new StringBuilder(where).append(" and ").append(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(uid)).toString();
	            }
				cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, where, null, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					return cursor2RC(cursor);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return null;
		}
	}


	public List<RC> getLocalRc(String userId) {
		List<RC> mRcObjList = new ArrayList<RC>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return mRcObjList;
				}
				// The same maskNull value drives both the pruning and the filter, and
				// sqlEscapeString turns an empty value into ''.
				String uid = StringUtils.maskNull(userId);
				// Pruning deletes through deleteRc, whose finally block releases the adapter. The
				// adapter can therefore be closed on return, which is why it is checked and
				// reopened for writing before the query.
				checkIfExceedMaxNum(uid);
	            if (!appAdapter.isOpen()) {
	                appAdapter.openWithWriteMethod();
	            }
				cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, new StringBuilder(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(uid)).toString(), null, null, null,
						new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				if (cursor == null)
					return mRcObjList;
				while (cursor.moveToNext()) {
					RC rcObj = cursor2RC(cursor);
					if (rcObj != null)
						mRcObjList.add(rcObj);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return mRcObjList;
		}
	}
	
	
	/**
	 * Returns null, not an empty map, when the adapter will not open or the query yields no
	 * cursor. Rows arrive newest first, so when two users share a tvId the later put wins and the
	 * map keeps the older row.
	 */
	public HashMap<Integer, RC> getLocalRcToHashMap() {
		HashMap<Integer, RC> map = null;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return map;
				}
				// An empty user id prunes the whole table, across users, down to MAX_RECORD rows.
				checkIfExceedMaxNum("");
				if (!appAdapter.isOpen()) {
					appAdapter.openWithWriteMethod();
				}
				// The empty WHERE applies no filter, so every user's rows are read.
				cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "", null, null, null,
						new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				if (cursor == null)
					return map;
				map = new HashMap<Integer, RC>();
				while (cursor.moveToNext()) {
					RC rcObj = cursor2RC(cursor);
					if (rcObj != null)
						map.put(rcObj.tvId, rcObj);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return map;
		}
	}

	public List<RC> getLocalRc() {
		List<RC> mRcObjList = new ArrayList<RC>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return mRcObjList;
				}
				// This pruning goes through deleteRc too, which releases the adapter. Unlike the
				// other readers, the query below runs without reopening it first.
				checkIfExceedMaxNum("");
				cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "", null, null, null,
						new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				if (cursor == null)
					return mRcObjList;
				while (cursor.moveToNext()) {
					RC rcObj = cursor2RC(cursor);
					if (rcObj != null)
						mRcObjList.add(rcObj);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return mRcObjList;
		}
	}

	/**
	 * Returns realSave's result for the record: the number of rows updated, the new row id cast to
	 * int, or ERROR.
	 */
	public int saveOrUpdate(RC rcObj) {
		if (rcObj == null)
			return ERROR;
		int resInt = ERROR;
		synchronized (AppAdapter.lockObj) {
			appAdapter.openWithWriteMethod();
			// keyType 0: match by album id, 1: match by tv id
			switch (rcObj.keyType) {
			case 0:
				resInt = realSave(rcObj, true);
				break;
			case 1:
				resInt = realSave(rcObj, false);
				break;
			default:
				resInt = realSave(rcObj, true);
				break;
			}
			// Frees the adapter after the write. realSave only frees its own cursor.
			appAdapter.release(null);
		}
		return resInt;
	}

	/**
	 * Every record shares one write session. resInt is overwritten on each pass, so only the last
	 * record's result is returned, and an empty list returns ERROR.
	 */
	public int saveOrUpdate(List<RC> rcObjs) {
		if (rcObjs != null) {
			int resInt = ERROR;
			synchronized (AppAdapter.lockObj) {
				appAdapter.openWithWriteMethod();
				Iterator<RC> i = rcObjs.iterator();
				while (i.hasNext()) {
					RC rcObj = i.next();
					switch (rcObj.keyType) {
					case 0:
						resInt = realSave(rcObj, true);
						break;
					case 1:
						resInt = realSave(rcObj, false);
						break;
					default:
						resInt = realSave(rcObj, true);
						break;
					}
				}
				appAdapter.release(null);
			}
			return resInt;
		}
		return ERROR;
	}

	/**
	 * The caller must hold lockObj and have opened the adapter for writing. For example, albumId 7
	 * and userId u1 give the WHERE albumId = 7 and userId = 'u1'. If a row matches, it is updated,
	 * otherwise a new row is inserted.
	 */
	private int realSave(RC rcObj, boolean byAlbum) {
		Cursor cursor = null;
		try {
			if(!appAdapter.isOpen()){
				return ERROR;
			}
			String where;
			if (byAlbum)
				where = new StringBuilder(TABLE_COLUMNS[6]).append(" = ").append(rcObj.albumId).toString();
			else
				where = new StringBuilder(TABLE_COLUMNS[1]).append(" = ").append(rcObj.tvId).toString();
            where = new StringBuilder(where).append(" and ").append(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(rcObj.userId))).toString();
			cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, where, null, null, null, null, null);
			HashMap<String, Object> contentValues = rc2HashMap(rcObj);
			if (cursor == null || contentValues == null)
				return ERROR;
			if (cursor.moveToNext()) {
				return appAdapter.update(TABLE_NAME, contentValues, where, null);
			} else {
				// insert returns a long row id, which is cast to int for the shared return type.
				return (int) appAdapter.insert(TABLE_NAME, contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (appAdapter != null) {
				// Only here is the two-argument release used. Both saveOrUpdate overloads release
				// the adapter themselves once all saves are done.
				appAdapter.release(cursor, false);
			}
		}
		return ERROR;
	}

	/**
	 * Deletes the user's rows. A tvId of 0 or less drops the tvId condition and removes every row
	 * of that user. A null or empty user id matches userId = ''.
	 */
	public boolean deleteRc(String userId, int tvId) {
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return false;
				StringBuffer whereCondition = new StringBuffer();
	            String s = StringUtils.maskNull(userId);
				whereCondition.append(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(!StringUtils.isEmpty(s)?s:""));
				if (tvId > 0)
					whereCondition.append(" and ").append(TABLE_COLUMNS[1]).append(" = ").append("'").append(tvId).append("'");
				return appAdapter.delete(TABLE_NAME, whereCondition.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null)
					appAdapter.release(null);
			}
			return false;
		}
	}

	/**
	 * The list is checked first, and an empty or null list returns false without pruning. Example:
	 * tvIds 3 and 8 give (tvId = '3' OR tvId = '8') and userId = ?.
	 */
	public boolean deleteRc(String userId, List<RC> mRObjList) {
		boolean result = false;
		if (StringUtils.isEmptyList(mRObjList))
			return result;
		//删除超出存储上限的数据
		delExceedData(StringUtils.maskNull(userId));
		int len = mRObjList.size();
		RC rObj;
		StringBuffer whereCondition = new StringBuffer();
		for (int i = 0; i < len; i++) {
			rObj = mRObjList.get(i);
			if (rObj != null) {
				// The tvId conditions are joined by OR; the user's condition is added below.
				whereCondition.append(TABLE_COLUMNS[1]).append(" = ").append("'").append(rObj.tvId).append("'");
				if (i != len - 1)
					whereCondition.append(" OR ");
			}
		}
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return result;
				// Only rows of this user go, as in deleteRc(userId, tvId); true once the delete has run.
				return appAdapter.getDB().delete(TABLE_NAME, "(" + whereCondition + ") and " + TABLE_COLUMNS[15] + " = ?",
						new String[] { StringUtils.maskNull(userId) }) >= 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null)
					appAdapter.release(null);
			}
			return result;
		}
	}

	/**
	 * Does the same pruning as checkIfExceedMaxNum but manages the adapter itself. It releases an
	 * open adapter, reopens it for reading, and releases it again in finally. Java monitors are
	 * reentrant, so the nested synchronized in deleteRc does not block this thread.
	 */
	private void delExceedData(String userId) {
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				if(appAdapter.isOpen()){
					appAdapter.release(null);
				}
				appAdapter.openWithReadMethod();
				// An empty user id sorts the whole table and prunes it as one list.
				if (StringUtils.isEmpty(userId)){
					cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "", null, null, null,
							new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				}else{
					cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, new StringBuilder(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(userId)).toString(), null, null, null,
							new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
				}
				if (cursor == null){
					return ;
				}
				List<RC> mRcObjList = new ArrayList<RC>();
				while (cursor.moveToNext()) {
					RC rcObj = cursor2RC(cursor);
					if (rcObj != null)
						mRcObjList.add(rcObj);
				}
				// Example: 23 rows make the loop delete indices 20 to 22, the three oldest. With
				// exactly 20 rows the condition holds but the loop runs zero times.
				if(!StringUtils.isEmptyList(mRcObjList) && mRcObjList.size()>=MAX_RECORD){
					for(int i =MAX_RECORD;i <mRcObjList.size();i++){
						RC rcObj = mRcObjList.get(i);
						if(rcObj != null){
							deleteRc(rcObj.userId, rcObj.tvId);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
					appAdapter.release(null);
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
			return ;
		}
	}
	
	/**
	 * Takes no lock and does not open the adapter. Callers must already hold lockObj with the
	 * adapter open, and exceptions here reach the caller's catch block. Each deleteRc call
	 * releases the adapter, so callers may find it closed afterwards.
	 */
	private void checkIfExceedMaxNum(String userId) {
		Cursor cursor ;
		if (StringUtils.isEmpty(userId)){
			cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "", null, null, null,
					new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
		}else{
			cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, new StringBuilder(TABLE_COLUMNS[15]).append(" = ").append(DatabaseUtils.sqlEscapeString(userId)).toString(), null, null, null,
					new StringBuilder(TABLE_COLUMNS[8]).append(" desc").toString(), null);
		}
		List<RC> mRcObjList = new ArrayList<RC>();
		if (cursor != null){
			while (cursor.moveToNext()) {
				RC rcObj = cursor2RC(cursor);
				if (rcObj != null)
					mRcObjList.add(rcObj);
			}
			if(!StringUtils.isEmptyList(mRcObjList) && mRcObjList.size()>=MAX_RECORD){
				for(int i =MAX_RECORD;i <mRcObjList.size();i++){
					RC rcObj = mRcObjList.get(i);
					if(rcObj != null){
						deleteRc(rcObj.userId, rcObj.tvId);
					}
				}
			}
		}
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
	
	/**
	 * Returns an empty map, not null, for a null record. id is left out so that SQLite assigns it
	 * on insert.
	 */
	protected HashMap<String, Object> rc2HashMap(RC rcObj) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		if (rcObj != null) {
			values.put(TABLE_COLUMNS[1], rcObj.tvId);
			values.put(TABLE_COLUMNS[2], rcObj.audioId);
			values.put(TABLE_COLUMNS[3], rcObj.title);
			values.put(TABLE_COLUMNS[4], rcObj.playTime);
			values.put(TABLE_COLUMNS[5], rcObj.duration);
			values.put(TABLE_COLUMNS[6], rcObj.albumId);
			values.put(TABLE_COLUMNS[7], rcObj.albumName);
			values.put(TABLE_COLUMNS[8], rcObj.addtime);
			values.put(TABLE_COLUMNS[9], rcObj.terminalId);
			values.put(TABLE_COLUMNS[10], rcObj.channelId);
			values.put(TABLE_COLUMNS[11], rcObj.nextVideoUrl);
			values.put(TABLE_COLUMNS[12], rcObj.allSet);
			values.put(TABLE_COLUMNS[13], rcObj.nextTvid);
			values.put(TABLE_COLUMNS[14], rcObj.isUpload);
			values.put(TABLE_COLUMNS[15], rcObj.userId);
			values.put(TABLE_COLUMNS[16], rcObj._img);
			values.put(TABLE_COLUMNS[17], rcObj._sc);
			values.put(TABLE_COLUMNS[18], rcObj.tvfcs);
			values.put(TABLE_COLUMNS[19], rcObj.keyType);
			// update_time is set from the current time on every insert and update, not from the
			// record, and cursor2RC does not read it back.
			values.put(TABLE_COLUMNS[20], dateFormat.format(new Date()));
			values.put(TABLE_COLUMNS[21], rcObj._pc);
			values.put(TABLE_COLUMNS[22], rcObj.t_pc);
		}
		return values;
	}

	/**
	 * Looks up each column by name, so the order of the query's columns does not matter. Never
	 * returns null: a null cursor yields a new RC with default fields. The id and update_time
	 * columns are not copied.
	 */
	protected RC cursor2RC(Cursor mCursor) {
		RC rcObj = new RC();
		if (mCursor != null) {
			rcObj.tvId = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[1]));
			rcObj.audioId = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2]));
			rcObj.title = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[3]));
			rcObj.playTime = mCursor.getLong(mCursor.getColumnIndex(TABLE_COLUMNS[4]));
			rcObj.duration = mCursor.getLong(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
			rcObj.albumId = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
			rcObj.albumName = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
			rcObj.addtime = mCursor.getLong(mCursor.getColumnIndex(TABLE_COLUMNS[8]));
			rcObj.terminalId = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[9]));
			rcObj.channelId = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[10]));
			rcObj.nextVideoUrl = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[11]));
			rcObj.allSet = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[12]));
			rcObj.nextTvid = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[13]));
			rcObj.isUpload = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[14]));
			rcObj.userId = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[15]));
			rcObj._img = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[16]));
			rcObj._sc = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[17]));
			rcObj.tvfcs = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[18]));
			rcObj.keyType = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[19]));
			rcObj._pc = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[21]));
			rcObj.t_pc = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[22]));
		}
		return rcObj;
	}
}
