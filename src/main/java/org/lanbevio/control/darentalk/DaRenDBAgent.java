/*
 * Describes the app's SQLite database to the core library's database layer: its file name, schema
 * version 2, and the statements that build or migrate it. onCreate creates the record table and
 * the download table with its index. onUpgrade brings a version 1 database up by adding columns to
 * download_tbl. Both go through the private execSQL helpers, which skip empty statements and log
 * what ran.
 */
package org.lanbevio.control.darentalk;

import android.database.sqlite.SQLiteDatabase;

import com.garveno.corelib.database.adapter.IDatabaseAgent;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import org.lanbevio.control.darentalk.db.operator.DownloadRecordOperator;
import org.lanbevio.control.darentalk.db.operator.RCRecordOperator;

public class DaRenDBAgent implements IDatabaseAgent {
    private static final String LOG_CLASS_NAME = "DaRenDBAgent";

    private static final int DATABASE_VERSION = 2;

    public static String DB_NANE = "darentalk.db";

    @Override
    public String getDBName() {
        return DB_NANE;
    }

    @Override
    public SQLiteDatabase.CursorFactory getCursorFactory() {
        return null;
    }

    @Override
    public int getDBVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.log(LOG_CLASS_NAME, "BaseDBHelper onCreate start...");

        execSQL(db, RCRecordOperator.CREATE_TABLE_SQL);
        execSQL(db, DownloadRecordOperator.CREATE_TABLE_SQL, DownloadRecordOperator.CREATE_INDEX_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only oldVersion 1 has a step; it adds _periodId, _cachedFlag and userId to download_tbl,
        // taking a version 1 database to the current version 2. Any other old version leaves the
        // schema untouched.
        switch (oldVersion) {

            case 1:
                DebugLog.log(LOG_CLASS_NAME, "alter table download_tbl add 3 columns!");
                execSQL(db, "alter table download_tbl add column _periodId integer");
                execSQL(db, "alter table download_tbl add column _cachedFlag integer");
                execSQL(db, "alter table download_tbl add column userId text");
                break;
        }
    }

    @Override
    public String getDBPath() {
        return null;
    }

    private void execSQL(SQLiteDatabase db, String sql) {
        execSQL(db, sql, null);
    }

    /**
     * Runs the table statement first, then the index statement, each only when non-empty; a null
     * db makes the whole call do nothing, including the log line.
     */
    private void execSQL(SQLiteDatabase db, String sql, String sqlIndex) {
        if (db != null) {
            if (StringUtils.isEmpty(sql) == false) {
                db.execSQL(sql);
            }

            if (StringUtils.isEmpty(sqlIndex) == false) {
                db.execSQL(sqlIndex);
            }
            DebugLog.log(LOG_CLASS_NAME, "BaseDBHelper exec sql:" + sql + (StringUtils.isEmpty(sqlIndex) == false ? ("\n" + sqlIndex) : ""));
        }
    }

    private void execSQLIndex(SQLiteDatabase db, String tableName) {
    }

}
