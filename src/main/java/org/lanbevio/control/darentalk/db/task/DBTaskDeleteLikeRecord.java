package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskDeleteLikeRecord extends AbstractTask {
    private int mAlbumId; // 删除的专辑ID  影片ID


    /**
     * @param tvId
     *            专辑ID
     * @param callBack
     */
    public DBTaskDeleteLikeRecord(int tvId, CallBack callBack) {
        super(callBack);
        mAlbumId = tvId;
    }

    public DBTaskDeleteLikeRecord(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
    }

}
