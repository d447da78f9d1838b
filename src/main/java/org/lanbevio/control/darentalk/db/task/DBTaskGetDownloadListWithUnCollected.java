/*
 * Background task that passes a period id and a cached flag, both fixed at construction, to
 * mDownloadOp.getDownloadObjwithUnCollected, and stores the returned data as mResponseData.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskGetDownloadListWithUnCollected extends AbstractTask {

    int periodId;
    int cachedFlag;

    public DBTaskGetDownloadListWithUnCollected(CallBack callBack, int pid, int flag) {
        super(callBack);
        this.periodId = pid;
        this.cachedFlag = flag;
    }

    @Override
    protected void doInBackground() {
        mResponseData = DBOperatorFactory.mDownloadOp.getDownloadObjwithUnCollected(periodId,
            cachedFlag);
    }

}
