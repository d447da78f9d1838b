/*
 * Background task that passes one DownloadObject to mDownloadOp.insertOrUpdateDownloadRecordByOne
 * and stores the result as mResponseData.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.database.AbstractTask;

/**
 * 更新下载记录，有则更新，无则插入
 * 
 */
public class DBTaskUpdateDownloadRecord extends AbstractTask {

    private DownloadObject dobj;

    public DBTaskUpdateDownloadRecord(DownloadObject dObj, CallBack callBack) {
        super(callBack);
        dobj = dObj;
    }

    @Override
    protected void doInBackground() {
        // A null object skips the call, and mResponseData is not assigned here.
        if (dobj != null) {
            mResponseData = DBOperatorFactory.mDownloadOp.insertOrUpdateDownloadRecordByOne(dobj);
        }
    }
}
