package com.garveno.corelib.database.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * 应用的数据库：第一次以数据库铲子构造后记住它，之后只传上下文的构造也打开同一个数据库。
 * 每次操作先 openWith...Method，完成后 release 关闭游标与数据库
 */
public class AppAdapter extends DBAdapter {

	private static IDatabaseAgent sAgent = null;

	public AppAdapter(Context context, IDatabaseAgent agent) {
		super(context, agent);
		sAgent = agent;
	}

	/**
	 * 使用已注册的数据库铲子，须在 {@link #AppAdapter(Context, IDatabaseAgent)} 之后调用
	 */
	public AppAdapter(Context context) {
		super(context, sAgent);
	}

	public void openWithReadMethod() {
		open(true);
	}

	public void openWithWriteMethod() {
		open(false);
	}

	/**
	 * 关闭游标(可为null或已关闭)，并关闭数据库
	 */
	public void release(Cursor cursor) {
		release(cursor, true);
	}

	/**
	 * @param closeDB false 时只关闭游标，数据库保持打开
	 */
	public void release(Cursor cursor, boolean closeDB) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (closeDB) {
			close();
		}
	}

	/**
	 * 建索引的SQL，例如 createIndex("t", "a") 为 "create index if not exists t_a_idx on t(a);"
	 */
	public static String createIndex(String tableName, String column) {
		return new StringBuilder("create index if not exists ").append(tableName).append('_').append(column)
				.append("_idx on ").append(tableName).append('(').append(column).append(");").toString();
	}
}
