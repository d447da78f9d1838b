/*
 * Serializable record of one download item, with public fields for its URLs, target directory and
 * file name, status, progress and media metadata. The two converters map DownloadStatus to
 * integers and back.
 */
package com.garveno.controllerlayer.filedownload;

import java.io.Serializable;

public class DownloadObject implements Serializable {

    private static final long serialVersionUID = -7276732366418609011L;
    private static final String PRINT_ENTER = "\n";

    public enum DownloadStatus {
        DEFAULT, DOWNLOADING, FINISHED, WAITING, ERROR
    };
    
    public int _id;

    public String fDownloadRequestUrl;
    
    // -------------------------------------
    public String preRequestUrl;
    
    public String downloadFileDir;

    public String downloadRequestUrl;

    public String realNetUrl;

    // ----------------------------------
    public int albumId;
    public String text;

    public DownloadStatus status;

    // ---------------------------------
    public String threadInfo;

    // ----------------------------------
    public float progress;
    public long duration;

    public long fileSize;

    public int promptCode;
    public int tvId;
    public String imgUrl;

    public int episode;

    public String localDownloadFileUrl;

    public String fileName;

    public int audioId;
    public int _periodId;

    public String userId;

    public int _cachedFlag;

    // -----------------------Integer 4 demo
    public int DownloadStatus2Integer(DownloadStatus downloadStatus) {

        // Maps DEFAULT to 0, DOWNLOADING to 1, FINISHED to 2 and WAITING to 3; ERROR falls to the
        // default and gives -1. A null status makes the switch throw NullPointerException.
        switch (downloadStatus) {
            case DEFAULT:
                return 0;
            case DOWNLOADING:
                return 1;
            case FINISHED:
                return 2;
            case WAITING:
                return 3;
            default:
                return -1;
        }


    }
    
    public DownloadStatus Integer2DownloadStatus(int int_downloadStatus) {
        // Inverse of the above for 0 to 3; any other value, including -1, yields ERROR, so ERROR
        // round-trips through -1 and, say, 7 also reads back as ERROR.
        switch (int_downloadStatus) {
            case 0:
                return DownloadStatus.DEFAULT;
            case 1:
                return DownloadStatus.DOWNLOADING;
            case 2:
                return DownloadStatus.FINISHED;
            case 3:
                return DownloadStatus.WAITING;
            default:
                return DownloadStatus.ERROR;
        }
    }
    
    
    @Override
    public String toString() {
        StringBuffer info = new StringBuffer();
        // Prints only _id and episode on two lines, so _id 5 and episode 3 give "_id:5", a
        // newline, then "episode:3".
        info.append("_id:").append(_id).append(PRINT_ENTER)
        .append("episode:").append(episode);
        
        return info.toString();
    }
}
