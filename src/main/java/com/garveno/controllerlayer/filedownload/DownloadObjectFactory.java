/*
 * Builds a DownloadObject from loose values in one call. The short overload forwards to the full
 * one with size 0 and progress 0; the full one copies each argument onto its field, some under
 * different names, and derives the file name and duration.
 */
package com.garveno.controllerlayer.filedownload;

import com.garveno.controllerlayer.filedownload.core.SimpleUtils;
import com.garveno.corelib.utils.StringUtils;

//使用factory;
public class DownloadObjectFactory{

    public static DownloadObject createDownLoadObject(String preRequestUrl,
            String realNetUrl, String downloadRequestUrl,
            String downloadFileDir, int itemId, DownloadObject.DownloadStatus downloadStatus,
            int pid, int tvId, String coverUrl, String name,
            String fDownloadRequestUrl, int episode, String videoDuration, int periodId, int cachedFlag, String userId) {

        // Size and progress are passed as 0, in the slots between videoDuration and periodId.
        return createDownLoadObject(preRequestUrl, realNetUrl, downloadRequestUrl, downloadFileDir, itemId, downloadStatus, pid, tvId, coverUrl, name, fDownloadRequestUrl, episode, videoDuration, 0, 0, periodId, cachedFlag, userId);
        
    }
    
    
    public static DownloadObject createDownLoadObject(String preRequestUrl,
            String realNetUrl, String downloadRequestUrl,
            String downloadFileDir, int itemId, DownloadObject.DownloadStatus downloadStatus,
            int pid, int tvId, String coverUrl, String name,
            String fDownloadRequestUrl, int episode, String videoDuration,
            long size, float progress, int periodId, int cachedFlag, String userId) {

        DownloadObject downLoadObject = new DownloadObject();

        downLoadObject.realNetUrl = realNetUrl;
        downLoadObject.downloadRequestUrl = downloadRequestUrl;
        downLoadObject.preRequestUrl = preRequestUrl;
        
        downLoadObject.downloadFileDir = downloadFileDir;

        // itemId becomes _id, the value DownloadController collects when removing tasks.
        downLoadObject._id = itemId;

        downLoadObject.text = name;
        downLoadObject.downloadRequestUrl = downloadRequestUrl;
        downLoadObject.fDownloadRequestUrl = fDownloadRequestUrl;

        // The file name is derived from the display name via SimpleUtils rather than from any URL;
        // DownloadController later appends it to downloadFileDir to build the path it passes on
        // removal.
        downLoadObject.fileName = SimpleUtils.getDownloadFileName(downLoadObject.text);
        downLoadObject.fileSize = size;

        downLoadObject.status = downloadStatus;
        downLoadObject.progress = progress;

        // pid is stored as albumId and coverUrl as imgUrl.
        downLoadObject.albumId = pid;
        downLoadObject.tvId = tvId;
        downLoadObject.imgUrl = coverUrl;

        downLoadObject.episode = episode;
        // videoDuration is parsed to a long by StringUtils.toLong with 0 as the fallback argument,
        // so "180" gives 180.
        downLoadObject.duration = StringUtils.toLong(videoDuration,0);
        
        downLoadObject._periodId = periodId;
        
        downLoadObject._cachedFlag = cachedFlag;
        
        downLoadObject.userId = userId;
        
        return downLoadObject;

    }
    
}
