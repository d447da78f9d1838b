/*
 * Background task that queries finished download objects through mDownloadOp, picks the query by
 * KEY_TYPE, and stores the result as mResponseData. mKey is read as a tvId or as an episode
 * depending on that type, while mAlbumId is used only by the album-based cases.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;

/**
 * 根据不同的康，查询是否完成下载
 * 
 */
public class DBTaskGetFinishDObj extends AbstractTask {

    private int mAlbumId;
    private int mKey;// 参照Key需要查询的主键，tvid或者episode
    private KEY_TYPE mType; // 取决于上层传下来的回叫会被调,根据它确定使用mKey指的是哪一个键

    /**
     * tvIdOnly ignores mAlbumId, and albumIdOnly ignores mKey.
     */
    public enum KEY_TYPE {
        episode, tvId, tvIdOnly,
        albumIdOnly
    };

    /**
     * @param albumId
     *            需要查询的albumId
     * @param key
     *            参照Key需要查询的主键，tvid或者episode
     * @param type
     *            取决于上层传下来的回叫会被调,根据它确定使用mKey指的是哪一个键
     * @param callBack
     */
    public DBTaskGetFinishDObj(int albumId, int key, KEY_TYPE type, CallBack callBack) {
        super(callBack);
        mAlbumId = albumId;
        mKey = key;
        mType = type;
    }

    @Override
    protected void doInBackground() {
        // A null mType makes this switch throw a NullPointerException, so callers must pass a
        // type.
        switch (mType) {
            case tvId:// 根据剧集查询，操作the tvId field 的信息点
                mResponseData = DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByAlbumIdAndTvId(
                    mAlbumId, mKey);
                break;
            case episode:
                mResponseData = DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByAlbumIdAndEpisode(
                    mAlbumId, mKey);
                break;
            case tvIdOnly:
                mResponseData = DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByTvId(mKey);
                break;
            case albumIdOnly:
                // Reuses the album-and-tvId query with tvId 0; for album 42, the call is
                // getFinishDownloadObjectByAlbumIdAndTvId(42, 0).
                mResponseData = DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByAlbumIdAndTvId(
                    mAlbumId, 0);
                break;
            default:
                break;
        }
    }

}
