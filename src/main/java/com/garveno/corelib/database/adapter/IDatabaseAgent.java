package com.garveno.corelib.database.adapter;

import android.database.sqlite.SQLiteDatabase;

/**
 * BaseDBHelper reads the name, cursor factory and version once at construction, and forwards
 * onOpen, onCreate and onUpgrade here.
 */
public interface IDatabaseAgent {

	/**
	 * 获取数据库名
	 * @return
	 */
	String getDBName();

	/**
	 * 游标工厂
	 * @return
	 */
	SQLiteDatabase.CursorFactory getCursorFactory();

	/**
	 * 数据库版本升级
	 * @param oldVersion
	 */
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * 创建数据库成功，创表
	 * @param database
	 */
	void onCreate(SQLiteDatabase database);	
	/**
	 * 获取数据库版本
	 * @return
	 */
	int getDBVersion();
	
	/**
	 * 获取数据库路径
	 * @return
	 */
	String getDBPath();
	/**
	 * 打开数据库时回调
	 * @param db
	 */
	void onOpen(SQLiteDatabase db);
}
