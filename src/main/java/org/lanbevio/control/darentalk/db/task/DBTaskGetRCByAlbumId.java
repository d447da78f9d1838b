/*
 * Background task that looks up local records for one album and user through
 * mRCOp.getLocalRCByAlbumID and stores the result. The operator takes the album id first and the
 * uid second.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskGetRCByAlbumId extends AbstractTask {

    private int mAlbumId;
    private String uid;

    /**
     * @param albumId
     *            专辑ID
     * @param uid 用户Id
     * @param callBack
     */
    public DBTaskGetRCByAlbumId(int albumId,String uid, CallBack callBack) {
        super(callBack);
        mAlbumId = albumId;
        this.uid = uid;
    }

    @Override
    protected void doInBackground() {
        mResponseData = DBOperatorFactory.mRCOp.getLocalRCByAlbumID(mAlbumId,uid);
    }

}
