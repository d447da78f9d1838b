/*
 * Background task that saves either one RC or a list of them through mRCOp.saveOrUpdate and stores
 * the result as mResponseData.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

import java.util.List;

import org.lanbevio.control.darentalk.modal.RC;

public class DBTaskSaveRC extends AbstractTask {
    private List<RC> mRcList;
    private RC mRc;

    public DBTaskSaveRC(RC rc, CallBack callBack) {
        super(callBack);
        mRc = rc;
    }

    public DBTaskSaveRC(List<RC> rc, CallBack callBack) {
        super(callBack);
        mRcList = rc;
    }

    @Override
    protected void doInBackground() {
        // Each constructor sets only one of the two fields. A null argument leaves both null, and
        // then nothing is saved.
        if (mRcList != null) {
            mResponseData = DBOperatorFactory.mRCOp.saveOrUpdate(mRcList);
        } else if (mRc != null) {
            mResponseData = DBOperatorFactory.mRCOp.saveOrUpdate(mRc);
        }
    }

}
