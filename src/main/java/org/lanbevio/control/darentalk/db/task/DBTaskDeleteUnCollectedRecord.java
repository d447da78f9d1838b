/*
 * Background task that forwards a period id and a cached flag, unchanged and in that order, to
 * mDownloadOp.delDownloadObjwithUnCollected, and stores no response data.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

/**
 * 
 * 影片的追剧状态及下载状态
 *
 */
public class DBTaskDeleteUnCollectedRecord extends AbstractTask {

    private int periodId;
    private int cachedFlag;

    public DBTaskDeleteUnCollectedRecord(CallBack callBack, int pid, int flag) {
        super(callBack);
        this.periodId = pid;
        this.cachedFlag = flag;
    }

    @Override
    protected void doInBackground() {
        DBOperatorFactory.mDownloadOp.delDownloadObjwithUnCollected(periodId, cachedFlag);
    }

}
