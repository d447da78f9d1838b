/*
 * Background task that holds an album id. Its doInBackground body is empty, so running it makes no
 * database call and sets no response data; the one-argument constructor leaves mAlbumId at 0.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

public class DBTaskDeleteLikeRecord extends AbstractTask {
    private int mAlbumId; // 删除的专辑ID  影片ID


    /**
     * @param albumId
     *            专辑ID
     * @param callBack
     */
    public DBTaskDeleteLikeRecord(int albumId, CallBack callBack) {
        super(callBack);
        mAlbumId = albumId;
    }

    public DBTaskDeleteLikeRecord(CallBack callBack) {
        super(callBack);
    }

    @Override
    protected void doInBackground() {
    }

}
