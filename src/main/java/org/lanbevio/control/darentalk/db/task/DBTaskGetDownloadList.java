/*
 * Background task that stores the result of mDownloadOp.getDownloadRecordByAll(false) as its
 * response, so DBOperatorFactory.init must have run first.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

/**
 * 获取下载列表数据，目的在于获得下载的有序数据
 *
 *
 */
public class DBTaskGetDownloadList extends AbstractTask {

    public DBTaskGetDownloadList(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
        mResponseData = DBOperatorFactory.mDownloadOp.getDownloadRecordByAll(false);
    }

}
