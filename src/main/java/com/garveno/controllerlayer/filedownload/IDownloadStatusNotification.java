/*
 * Callbacks a page implements to hear of download queue events: start, cancel, full storage and
 * lost network.
 */
package com.garveno.controllerlayer.filedownload;

public interface IDownloadStatusNotification {

    /**
     * 通知页面，所在下载队列状态发生改变。
     */
    public void notificationCancel();

    /**
     * 通知客户存储空间不足。
     */
    public void notificationExceedSdcard();

    /**
     * 通知客户网络异常。
     */
    public void notificationNetworkOff();

    /**
     * 通知客户下载开始。
     */
    public void notificationStart();

}
