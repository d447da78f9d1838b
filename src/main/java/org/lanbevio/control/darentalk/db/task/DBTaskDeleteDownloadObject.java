/*
 * Background task that passes its list of DownloadObject entries to
 * deleteDownloadRecordByAlbumIdAndTvId on the static mDownloadOp, so DBOperatorFactory.init must
 * have run before it executes.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.database.AbstractTask;

import java.util.List;

public class DBTaskDeleteDownloadObject extends AbstractTask {
    List<DownloadObject> mList;
    public DBTaskDeleteDownloadObject(List<DownloadObject> list,CallBack callBack) {
        super(callBack);
        this.mList = list;
    }

    @Override
    protected void doInBackground() {
        DBOperatorFactory.mDownloadOp.deleteDownloadRecordByAlbumIdAndTvId(mList);
    }

}
