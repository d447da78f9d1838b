/*
 * Callbacks through which download events reach the UI: start, cancel, full storage and lost
 * network, plus access to the running list and changes to the finished and queued lists.
 */
package com.garveno.controllerlayer.filedownload;

import java.util.ArrayList;

/**
 * Repeats the four notification signatures of IDownloadStatusNotification without extending it, so
 * one class can implement both.
 */
public interface IDownloadEventUINotification {

    /**
     * 通知客户网络异常。
     */
    public abstract void notificationNetworkOff();

    /**
     * SDCARD空间不足
     */
    public abstract void notificationExceedSdcard();

    /**
     * 通知客户下载开始
     */
    public abstract void notificationStart();

    /**
     * 通知解锁下载。
     */
    public abstract void notifyUnlocking();

    /**
     * 通知用户完成，并且完成列表更新。
     * 
     * @param mDownloadObj
     */
    public abstract void updateFinishedList(DownloadObject mDownloadObj);

    /**
     * 通知取消下载
     */
    public abstract void notificationCancel();

    /**
     * 获取正在运行的下载线程。
     * 
     * @return
     */
    public abstract ArrayList<DownloadObject> getRunningList();

    /**
     * 移除下载队列中的下载任务。
     * 
     * @param mDownloadObj
     */
    public abstract void removeDownloadObjectFromDownloadList(DownloadObject mDownloadObj);
}
