/*
 * Background task that deletes a user's records through the static mRCOp, either a whole list or a
 * single tvId, and stores the operator's result as mResponseData.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

import java.util.List;

import org.lanbevio.control.darentalk.modal.RC;

/**
 * 删除播放记录数据库页面数据，均在子线程中
 * 
 */
public class DBTaskDeleteRC extends AbstractTask {

    /**
     * Sentinel meaning that no tvId was given, so a caller that passes -9999 as the tvId gets no
     * deletion.
     */
    private static final int DEFAULT = -9999;
    private String mUid;
    private int mTvId;
    private List<RC> mList;

    /**
     * 删除指定播放记录（剧集）
     * 
     * @param uid
     * @param tvId
     * @param callBack
     */
    public DBTaskDeleteRC(String uid, int tvId, CallBack callBack) {
        super(callBack);
        mTvId = DEFAULT;
        mUid = uid;
        mTvId = tvId;

    }

    /**
     * 删除多条播放记录
     * 
     * @param uid
     *            用户id
     * @param list
     *            RC的队列
     * @param callBack
     */
    public DBTaskDeleteRC(String uid, List<RC> list, CallBack callBack) {
        super(callBack);
        mTvId = DEFAULT;
        mList = list;
        mUid = uid;
    }

    @Override
    protected void doInBackground() {
        // The list path wins when a list is set. With the list constructor and a null list, mTvId
        // stays DEFAULT and nothing runs.
        if (mList!=null) {
            mResponseData = DBOperatorFactory.mRCOp.deleteRc(mUid, mList); // 本地删除
        } else if (mTvId != DEFAULT) {
            // 本地删除
            mResponseData = DBOperatorFactory.mRCOp.deleteRc(mUid, mTvId);
        }
    }

}
