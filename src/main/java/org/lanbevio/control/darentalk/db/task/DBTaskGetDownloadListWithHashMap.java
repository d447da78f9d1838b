/*
 * Background task that stores the result of mDownloadOp.getDownloadRecordByAllHashmap(false) as
 * its response, so DBOperatorFactory.init must have run first.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskGetDownloadListWithHashMap extends AbstractTask {

    public DBTaskGetDownloadListWithHashMap(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
        mResponseData = DBOperatorFactory.mDownloadOp.getDownloadRecordByAllHashmap(false);
    }

}
