/*
 * Background task that stores the result of mRCOp.getLocalRcToHashMap() as its response, so
 * DBOperatorFactory.init must have set mRCOp first.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskGetLocalRCToHashMap extends AbstractTask {
    public DBTaskGetLocalRCToHashMap(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
        mResponseData = DBOperatorFactory.mRCOp.getLocalRcToHashMap();
    }

}
