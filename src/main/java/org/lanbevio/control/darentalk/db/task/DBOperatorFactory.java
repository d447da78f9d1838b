/*
 * Creates mDownloadOp and mRCOp once over a single AppAdapter and publishes them in static fields
 * that the DBTask classes read in doInBackground, so init must run before any such task. The init
 * flag turns repeat calls into no-ops until clear resets it; the next init then builds a new
 * adapter and replaces both static operators. checkAndUpdate opens that adapter for writing under
 * DBAdapter.lockObj, runs transformData and then closes the adapter.
 */
package org.lanbevio.control.darentalk.db.task;

import android.content.Context;

import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.database.adapter.DBAdapter;
import com.garveno.corelib.database.adapter.IDatabaseAgent;
import com.garveno.corelib.debug.DebugLog;

import org.lanbevio.control.darentalk.db.operator.DownloadRecordOperator;
import org.lanbevio.control.darentalk.db.operator.RCRecordOperator;

public class DBOperatorFactory {



    public static RCRecordOperator mRCOp;
    public static DownloadRecordOperator mDownloadOp;

    private static final String LOG_CLASS_NAME = "DBOperatorFactory";
    private AppAdapter mAppAdapter;
    private Context mContext;

    /**
     * Guards init. clear resets only this flag and leaves the static operators in place.
     */
    private boolean init;

    public void init(Context applicationContext, IDatabaseAgent mAgent) {
        if (!init) {
            this.init = true;
            mContext = applicationContext;
            mAppAdapter = new AppAdapter(mContext, mAgent);
            mDownloadOp = new DownloadRecordOperator(mAppAdapter);
            mRCOp = new RCRecordOperator(mAppAdapter);
        }
    }
    public void clear() {
        init = false;
    }
    /**
     * Needs init to have run first. The early return when the adapter does not open skips the
     * close below, while a caught exception still reaches it.
     */
    public void checkAndUpdate(Context ctx) {
        mContext = ctx;
        synchronized (DBAdapter.lockObj) {
            try {
                mAppAdapter.openWithWriteMethod();
                if (!mAppAdapter.isOpen()) {
                    return;
                }
                transformData(mAppAdapter);
                DebugLog.log(LOG_CLASS_NAME, "升级：老数据库用户行为部分导入新库");
            } catch (Exception e) {
                DebugLog.log(LOG_CLASS_NAME, e.toString());
            }
            mAppAdapter.close();
        }
    }

    private void transformData(DBAdapter db) {
        if (!db.isOpen()) {
            return;
        }

    }

}
