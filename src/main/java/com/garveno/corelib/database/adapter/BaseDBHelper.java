package com.garveno.corelib.database.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garveno.corelib.debug.DebugLog;

/**
 * 数据库动作对应底层open，create，upgrade代理
 */
public class BaseDBHelper extends SQLiteOpenHelper  {
	
	private static final String LOG_CLASS_NAME = BaseDBHelper.class.getSimpleName();
	
	/**
	 * Only the agent constructor sets this. Without an agent (the name/path constructor, version 1,
	 * so never upgraded) onCreate and onOpen leave the database as they find it.
	 */
	private IDatabaseAgent mAgent = null;
	/**
	 * 构造
	 * @param c 						上下文
	 * @param databaseAgent 	database的铲子
	 */
	public BaseDBHelper(Context c, IDatabaseAgent databaseAgent) {
		// databaseAgent must be non-null: it is read before super() returns, so a null agent
		// throws NullPointerException here.
		super(c, databaseAgent.getDBName(), databaseAgent.getCursorFactory(), databaseAgent.getDBVersion());
		this.mAgent = databaseAgent;
	}
	public BaseDBHelper(Context c, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(c, name, factory, version);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (mAgent != null) {
			mAgent.onOpen(db);
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLog.log(LOG_CLASS_NAME,"BaseDBHelper onCreate db " + db);
		// SQLiteOpenHelper calls this only when the file has no schema version yet. The agent
		// creates the tables here.
		if (mAgent != null) {
			mAgent.onCreate(db);
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.log(LOG_CLASS_NAME,"BaseDBHelper onUpgrade from old version " + oldVersion + " to new:" + newVersion);
		mAgent.onUpgrade(db, oldVersion, newVersion);
	}

}
