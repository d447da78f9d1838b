/*
 * Contract for the download queue's controller: it reports the thread count, adds or updates
 * DownloadObjects, checks the queue cap, refreshes the UI and moves finished or removed items.
 */
package com.garveno.controllerlayer.filedownload;

import java.util.ArrayList;

/**
 * Its last four methods share signatures with IDownloadEventUINotification, so one class can
 * implement both with a single set of methods.
 */
public interface ISingleBackgroundTask {
    /**
     * 获取当前下载队列下载线程数.
     * 
     * @return
     */
    public int getMaxNumber();

    /**
     * 添加或更新一个下载对象.
     * 
     * @param mObj
     * @return
     */
    public int addOrUpdateDownloadObject(DownloadObject mObj);

    /**
     * 刷新UI.
     */
    public void refreshUI();

    /**
     * 通知页面，所在下载队列进度更新
     */
    public void noRefreshUnDownloadUi(boolean autoRefresh);

    /**
     * 检查下载队列是否超过上限
     * 
     * @return
     */
    public boolean checkDownloadListExceedMax();

    /**
     * 通知用户完成，并且完成列表更新。
     * 
     * @param mDownloadObj
     */
    void updateFinishedList(DownloadObject mDownloadObj);

    /**
     * 获取正在运行的下载线程。
     * 
     * @return
     */
    public ArrayList<DownloadObject> getRunningList();

    /**
     * 移除下载队列中的下载任务。
     * 
     * @param mDownloadObj
     */
    void removeDownloadObjectFromDownloadList(DownloadObject mDownloadObj);

    /**
     * 通知解锁下载。
     */
    void notifyUnlocking();
}
