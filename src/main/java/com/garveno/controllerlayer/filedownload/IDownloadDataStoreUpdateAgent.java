package com.garveno.controllerlayer.filedownload;

import java.util.List;

/**
 * 从设计上而言，对下载队列中的下载项目的下载信息的更新分为两大类，第一类是普通的下载进度相关信息的更新；第二类为对于下载项目的添加，删除操作，针对这些操作的改变
 * ，需要设计使用数据库的映射项目对数据库中的数据进行相应的减删操作，防止信息的丢失
 * 
 */
public interface IDownloadDataStoreUpdateAgent {

    /**
     * 把新加入到下载队列中的项目相关信息添加进数据库中
     * 
     * @param obj
     */
    void updateDownloadRecord(DownloadObject obj);

    /**
     * 移除所有下载完成的项目，包括数据库中的映射
     * 
     * @param finishedObjs
     */
    void deleteDownloadObject(List<DownloadObject> finishedObjs);
}
