/*
 * Wraps one SQLite database behind a BaseDBHelper and builds insert, update, delete and select
 * statements as SQL text. The constructors only create the helper; nothing is opened until
 * isOpen() or open() runs, and the statement methods test the shared _db field first, then do
 * nothing or return a failure value when it is null or closed. Values travel as bind arguments,
 * while table, column, where, order and limit text is pasted into the SQL as given. Exceptions are
 * caught and printed, never thrown, so callers see failures only through return values or a null
 * cursor.
 */
package com.garveno.corelib.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 根据数据库铲子，进行和数据库一样动作
 */
public class DBAdapter {
	
	private static final String LOG_CLASS_NAME = DBAdapter.class.getSimpleName();
	
	public static final String DB_NANE = "";
	
	private static final int DATABASE_VERSION = 1;
	
	public static final Object lockObj = new Object();

	private Context _context = null;
	/**
	 * Null until open() succeeds, and set back to null when opening fails.
	 */
	private SQLiteDatabase _db;
	private BaseDBHelper _helper;
	/**
	 * 构造
	 * @param context 上下文
	 * @param agent 数据库铲子
	 */
	public DBAdapter(Context context, IDatabaseAgent agent){
		this._context = context;
		_helper = new BaseDBHelper(_context, agent);
		DebugLog.log(LOG_CLASS_NAME, "初始化DataBase目录数据库helper ");
		if(agent == null){
			DebugLog.log(LOG_CLASS_NAME, "agent == null !!");
		}
	}
	
	/**
	 * Builds a version-1 helper named DB_NANE with no agent and no cursor factory.
	 */
	public DBAdapter(Context context) {
		this._context = context;
		DebugLog.log(LOG_CLASS_NAME, "初始化DataBase目录数据库helper ");
		_helper = new BaseDBHelper(_context, DB_NANE, null, DATABASE_VERSION);
	}
	
	/**
	 * dbPath is handed to the helper as its database name, at version 1 and without an agent.
	 */
	public DBAdapter(Context context, String dbPath) {
		_context = context;
		_helper = new BaseDBHelper(_context, dbPath, null, DATABASE_VERSION);
		DebugLog.log(LOG_CLASS_NAME, "初始化数据库helper: path = " + dbPath);
	}
	/**
	 * @return 判断是否当前数据库打开
	 */
	public boolean isOpen() {
		// Opens lazily in writable mode; a closed _db is not null, so after close() this returns
		// false instead of reopening.
		if (_db == null){
			open(false);
		}
		return _db != null ? _db.isOpen() : false;
	}

	/**
	 * 打开数据库，如果不存在，创建...  
	 * 	单线程模式下
	 * @param isReadOnly 是否只读
	 */
	protected void open(boolean isReadOnly) {
		try {
			_db = isReadOnly ? _helper.getReadableDatabase() : _helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			// With _db null, the other methods skip their work rather than touch a half-opened
			// handle.
			_db = null;
		}
	}

	public void dropTable(String tableName) {
		if (_db != null && _db.isOpen()){
			if(tableName != null){
				try {
					_db.execSQL("DROP TABLE IF EXISTS " + tableName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 格式化输出耗时
	 * @param s 开始时间(毫秒)
	 * @return
	 */
	private String useTime(long s){
		return " use:" + (System.currentTimeMillis() - s) + " ms";
	}
	
	public long insert(String tableName, HashMap<String, Object> entries) {
		// -1 means not open, -2 means empty arguments or a failed statement, 1 means success; it
		// is never a row id.
		long result = -1;
		if (_db != null && _db.isOpen()) {
			result = -2;
			if (tableName != null && entries != null && entries.size() > 0) {
				StringBuffer sql = new StringBuffer("INSERT INTO ")
						.append(tableName).append("(");
				StringBuffer values = new StringBuffer(" values(?");
				List<Object> bindArgs = new ArrayList<Object>();
				Iterator<String> it = entries.keySet().iterator();

				// The first key is taken outside the loop so commas fall only between names, and
				// entries.size() > 0 ensures it exists; names and values share one keySet pass, so
				// {a=1, b=2} gives "INSERT INTO t(a,b) values(?,?)" with args [1, 2] in HashMap
				// order.
				String key = it.next();
				sql.append(key);
				bindArgs.add(entries.get(key));

				while (it.hasNext()) {
					key = it.next();
					sql.append(",").append(key);
					values.append(",?");
					bindArgs.add(entries.get(key));
				}
				sql.append(")");
				values.append(")");
				sql.append(values);
				try {
					_db.execSQL(sql.toString(), bindArgs.toArray());
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DebugLog.log(LOG_CLASS_NAME, sql);
				}
			}
		}
		return result;
	}
	public int update(String tableName, HashMap<String, Object> entries, String returnFilter, String[]param){
		// Same codes as insert, not a count of changed rows.
		int result = -1;
		if (_db != null && _db.isOpen()) {
			result = -2;
			if (tableName != null && entries != null && entries.size() > 0) {
				StringBuffer sql = new StringBuffer("update ")
						.append(tableName).append(" set");
				List<Object> bindArgs = new ArrayList<Object>();
				Iterator<String> it = entries.keySet().iterator();

				String key = it.next();
				sql.append(" ").append(key).append("=?");
				bindArgs.add(entries.get(key));

				while (it.hasNext()) {
					key = it.next();
					sql.append(", ").append(key).append("=?");
					bindArgs.add(entries.get(key));
				}
				if(!StringUtils.isEmpty(returnFilter)){
					sql.append(" where ").append(returnFilter);
				}
				// param goes after the SET values, so its ? marks must be those in returnFilter:
				// {name="x"}, "id=?", {"5"} gives "update t set name=? where id=?" with args ["x",
				// "5"].
				if(!StringUtils.isEmptyArray(param) ){
					for(int index = 0; index < param.length; index++){
						bindArgs.add(param[index]);
					}
				}
				try {
					// If execSQL throws, setTransactionSuccessful is skipped, endTransaction rolls
					// back, and the outer catch leaves result at -2.
					_db.beginTransaction();
					try {
						_db.execSQL(sql.toString(), bindArgs.toArray());
						_db.setTransactionSuccessful();
					} finally {
						_db.endTransaction();
					}
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DebugLog.log(LOG_CLASS_NAME, sql);
				}
			}
		}
		return result;
	}
	
	public boolean delete(String tableName, String where){
		boolean result = false;
		if(_db != null && _db.isOpen() && tableName != null){
			long  s  = System.currentTimeMillis();
			try {
				// where is raw SQL with no bind arguments; an empty or null where deletes every
				// row.
				String sql = new StringBuilder().append("delete from ").append(tableName).append((StringUtils.isEmpty(where) ? "" : " where " + where)).toString();
				_db.execSQL(sql);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				DebugLog.log(LOG_CLASS_NAME, "delete " + useTime(s));
			}
		}
		return result;
	}
	
	/**
	 * Clauses are pasted into the SQL text in SQLite's required order; selectionArgs bind the "?"
	 * of selection. Returns null when the database is not open or the query fails. For example,
	 * columns {a, b}, selection "x=1" and limit "10" give "SELECT a, b FROM t WHERE x=1 LIMIT 10".
	 */
	public Cursor query(boolean distinct, String table, String[] columns, 
	        String selection, String[] selectionArgs, String groupBy, String having, 
	        String orderBy, String limit) {
		Cursor cursor = null;
		if (_db != null && _db.isOpen()) {
			try {
				StringBuilder query = new StringBuilder(120);

				query.append("SELECT ");
				if (distinct) {
					query.append("DISTINCT ");
				}
				if (columns != null && columns.length != 0) {
					appendColumns(query, columns);
				} else {
					query.append("* ");
				}
				query.append("FROM ");
				query.append(table);
				appendClause(query, " WHERE ", selection);
				appendClause(query, " GROUP BY ", groupBy);
				appendClause(query, " HAVING ", having);
				appendClause(query, " ORDER BY ", orderBy);
				appendClause(query, " LIMIT ", limit);
				// The cursor is owned by the caller, who must close it.
				cursor = _db.rawQuery(query.toString(), selectionArgs); 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}
	
	/**
	 * Joins non-null names with ", " and ends with a space so FROM follows directly: {a, b} gives
	 * "a, b ".
	 */
	public void appendColumns(StringBuilder s, String[] columns) {
	    int n = columns.length;

	    for (int i = 0; i < n; i++) {
	        String column = columns[i];

	        if (column != null) {
	            if (i > 0) {
	                s.append(", ");
	            }
	            s.append(column);
	        }
	    }
	    s.append(' ');
	}

	private void appendClause(StringBuilder s, String name, String clause) {
	    // TextUtils.isEmpty treats null and "" alike, so an absent clause adds neither keyword nor
	    // text.
	    if (!TextUtils.isEmpty(clause)) {
	        StringUtils.isEmpty(clause);
	        s.append(name);
	        s.append(clause);
	    }
	}
	
	public void close(){
		if (_db != null && _db.isOpen()) {
			try {
				_db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public int getDbVersion(){
		// _db is not checked here, so open() must have succeeded first.
		DebugLog.log(LOG_CLASS_NAME, "dabaseVersion = " + _db.getVersion());
		return _db.getVersion();
	}
	
	public SQLiteDatabase getDB(){
		return _db;
	}
}
