/*
 * Runs one download for a DownloadObject on a background thread. It first resolves a real URL,
 * either the object's realNetUrl or a URL parsed from the JSON reply to preRequestUrl, then hands
 * that URL to a FileDownload, which reports back through notifyChange. start launches the worker
 * and cancel flags the task and pauses the FileDownload; both take the task's monitor, as does the
 * worker around realStart, so they do not interleave. notifyChange maps FileDownload events to
 * DOWNLOAD_THREAD_STATUS values, updates the shared DownloadObject and forwards changes to the
 * DownloadStatusListener. Per-thread download data is kept in SharedPreferences under the file
 * name, and finishing or release removes it.
 */
package com.garveno.controllerlayer.filedownload;

import android.content.Context;

import com.garveno.controllerlayer.filedownload.core.FileDownload;
import com.garveno.controllerlayer.filedownload.core.SimpleUtils;
import com.garveno.corelib.basehttp.engine.ByteArrayResponseHandler;
import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTask implements FileDownload.DownloadListenter {
    private static final String TAG = "DownloadTask";
    public static final int THREAD_NUM_DEFAULT = 1;
    public static final Pattern PATTERN = Pattern.compile("http://[0-9a-zA-Z|.|/]+");
    /**
     * The check mRetryTimes < 5 runs after the increment, so onPreExecute runs at most five times
     * per startTask call: failures one to four retry, and the fifth stops.
     */
    private static final int RETRY_LIMIT = 5;
    /**
     * Set by cancel and cleared by start; the worker thread reads it before realStart and between
     * retries.
     */
    private boolean isCanceled;
    private int mRetryTimes;
    /**
     * Created on the first realStart and reused afterwards, so later starts only swap in the new
     * URL.
     */
    private FileDownload mFileDownload;
    private Context mContext;
    private DownloadObject mDObject;
    private DOWNLOAD_THREAD_STATUS mStatus;
    private DownloadStatusListener mListener;

    public DownloadTask(Context ctx, DownloadObject dObject, DownloadStatusListener mListener) {
        super();
        this.mContext = ctx;
        this.mDObject = dObject;
        this.mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_PENDING;
        this.mListener = mListener;
    }

    /**
     * 进度及数据库更新整合类
     */
    private IDownloadDataStoreUpdateAgent mDownloadUpdataAgent;

    /**
     * 设置mDownloadUpdataAgent(下载入库下载更新状态)
     * 
     * @param dowUpdateAgent
     */
    public void setDownloadDataUpdateAgent(IDownloadDataStoreUpdateAgent dowUpdateAgent) {
        mDownloadUpdataAgent = dowUpdateAgent;
    }

    public DownloadObject getDownloadObject() {
        return mDObject;
    }

    public enum DOWNLOAD_THREAD_STATUS {
        DOWNLOAD_TASK_STATUS_PENDING, DOWNLOAD_TASK_STATUS_RUNNING, DOWNLOAD_TASK_STATUS_FINISHED, DOWNLOAD_TASK_STATUS_CANCEL, DOWNLOAD_TASK_STATUS_NETWORK_OFF, DOWNLOAD_TASK_STATUS_SDCARD_FULL, DOWNLOAD_TASK_STATUS_EXCETION
    }

    public interface DownloadStatusListener {

        void notifyStatusChanged(DOWNLOAD_THREAD_STATUS status, DownloadTask task);

    }

    /**
     * 开始下载
     */
    public synchronized void start() {
        // The status fields are set before the worker thread starts, so getStatus reports RUNNING
        // while the URL is still being resolved.
        mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_RUNNING;
        isCanceled = false;
        mDObject.status = DownloadObject.DownloadStatus.DOWNLOADING;

        startTask();
    }

    private void startTask() {
        DebugLog.log("downloadtask", "wifidownload");
        // The count starts fresh on each start, so a task that used up its attempts can be started
        // again.
        mRetryTimes = 0;
        DownloadTask innerThis = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // URL resolution does network I/O, so it runs outside the lock; only realStart
                // holds the task's monitor, which start and cancel also take.
                if (onPreExecute() == 0) {
                    // 同步，防止调用cancel方法同时在操作
                    synchronized (innerThis) {
                        realStart();
                    }
                } else {
                    try {
                        Thread.sleep(3000); // 再次请求等待时间3s
                    } catch (InterruptedException e1) {
                        // An interrupted wait only marks the task pending; the retry check below
                        // still runs.
                        innerThis.mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_PENDING;
                        e1.printStackTrace();
                    }
                    mRetryTimes++;
                    // Retries by calling run directly on this same thread. After a cancel or the
                    // fifth failure, the object goes back to WAITING and the task to PENDING, and
                    // the listener is not notified.
                    if (!isCanceled && mRetryTimes < RETRY_LIMIT) {
                        run();
                    } else {
                        mDObject.status = DownloadObject.DownloadStatus.WAITING;
                        innerThis.mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_PENDING;
                        DebugLog.log("jxb", mDObject.fileName + " cancel state by retry");
                    }
                }
            }
        }).start();
    }

    /**
     * 真正开启下载操作
     */
    private void realStart() {
        // A cancel that lands while the URL is being resolved is seen here, so no FileDownload is
        // created or started.
        if (isCanceled) {
            mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_PENDING;
        } else {
            if (mFileDownload == null) {
                // Per-thread data saved by an earlier run is looked up under the file name
                // onPreExecute just computed, which lets the new FileDownload resume; it is null
                // when nothing was stored.
                String fsd = SharedPreferencesFactory.get(mContext, mDObject.fileName, null);
                mFileDownload = new FileDownload(mContext, mDObject.downloadRequestUrl, mDObject.downloadFileDir, mDObject.fileName, THREAD_NUM_DEFAULT, fsd);
                mFileDownload.setDownloadListenter(this);
            } else {
                mFileDownload.setDownloadUrl(mDObject.downloadRequestUrl);
            }
            DebugLog.log("DownloadTask", "start download url : " + mDObject.downloadRequestUrl);
            mFileDownload.download_Start();
        }
    }

    /**
     * 获取真实url
     * 
     * @return
     */
    private int onPreExecute() {
        // 有真实路径就直接下载
        String url = mDObject.realNetUrl;
        // A stored realNetUrl skips the request. Returns 0 on success, or -21 (no response), -22
        // (status not 200), the nonzero code from wrapHttpGet, -24 (empty body) or -99 (no URL
        // found, or an exception); any nonzero value makes the worker retry.
        if (!StringUtils.isEmpty(url)) {
            mDObject.downloadRequestUrl = url;
            mDObject.fileName = SimpleUtils.getDownloadFileName(mDObject.text);
            return 0;
        } else {
            DebugLog.log("downloadMP3 onPreExecute preRequestUrl", mDObject.preRequestUrl);
            url = mDObject.preRequestUrl;

            HttpClientWrap client = null;
            try {
                client = new HttpClientWrap(mContext);

                int respcode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
                HttpResponse wRes = client.getHttpResponse();
                if (wRes == null) {
                    return -21;
                }
                int statusCode = wRes.getStatusLine().getStatusCode();
                // The HTTP status is checked before wrapHttpGet's own code, so a non-200 reply
                // gives -22 even when that code is nonzero.
                if (statusCode != HttpStatus.SC_OK) {
                    return -22;
                }
                if (respcode != 0) {
                    return respcode;
                }

                byte[] _responseBuffer = (byte[]) client.getResponseData();
                if (_responseBuffer == null || _responseBuffer.length < 1) {
                    return -24;
                }
                // Decoded with the platform default charset.
                String result = new String(_responseBuffer);
                String realUrl = getRealPlayUrl(result);
                // 获取到真实播放路径
                if (!StringUtils.isEmpty(realUrl)) {
                    mDObject.downloadRequestUrl = realUrl;
                    mDObject.fileName = SimpleUtils.getDownloadFileName(mDObject.text);
                    DebugLog.log("DownloadTask", "SingleDownloadThread onPreExecute dObject:" + mDObject);
                } else {
                    return -99;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -99;
            } finally {
                if (client != null) {
                    // Runs on every path, including the early returns above.
                    client.release();
                }
            }
        }
        return 0;
    }

    /**
     * 取出播放地址
     * 
     * @param jsonStr
     * @return
     */
    private String getRealPlayUrl(String jsonStr) {
        if (jsonStr == null) {
            return null;
        } else {
            String result = jsonStr;
            String realUrl = "";
            DebugLog.log("IfaceGetPlayInfoTask", "IfaceGetPlayInfoTask", "result = " + result);
            // 解析返回结果
            JSONObject resObj = null;
            try {
                // Expects an object with a "data" array of objects and a "status" object holding
                // an int "status"; "msg" is read, but its value is not used.
                resObj = new JSONObject(result);
                JSONArray dataObj = readArr(resObj, "data");
                JSONObject statusObj = readObj(resObj, "status");
                readObj(resObj, "msg");
                // A missing "status" object or key reads as 0, so only an explicit nonzero status
                // rejects the reply.
                int respcode = readInt(statusObj, "status");
                if (respcode != 0) {
                    return null;
                }

                if (dataObj == null) {
                    return null;
                }
                JSONObject jsonTObj = null;
                for (int i = 0; i < dataObj.length(); i++) {
                    // A non-object element throws ClassCastException, and the catch below turns
                    // that into null.
                    jsonTObj = (JSONObject) dataObj.get(i);
                    // The first element with a "url" gives the result; "" when the array is empty
                    // or no element has one.
                    realUrl = readString(jsonTObj, "url", "");

                    if (!StringUtils.isEmpty(realUrl)) {
                        break;
                    }
                }
                return realUrl;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private int onPreExecute_old() {
        // Same flow and return codes as onPreExecute, but it always requests fDownloadRequestUrl
        // and takes the first PATTERN match from the raw body instead of parsing JSON.
        String url = mDObject.fDownloadRequestUrl;

        HttpClientWrap client = null;
        try {
            client = new HttpClientWrap(mContext);

            int respcode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
            HttpResponse wRes = client.getHttpResponse();
            if (wRes == null) {
                return -21;
            }
            int statusCode = wRes.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return -22;
            }
            if (respcode != 0) {
                return respcode;
            }

            byte[] _responseBuffer = (byte[]) client.getResponseData();
            if (_responseBuffer == null || _responseBuffer.length < 1) {
                return -24;
            }
            String result = new String(_responseBuffer);
            String realUrl = "";

            Matcher mMatcher = PATTERN.matcher(result);
            if (mMatcher.find()) {
                realUrl = mMatcher.group();
            }
            // 获取到真实播放路径
            if (!StringUtils.isEmpty(realUrl)) {
                mDObject.downloadRequestUrl = realUrl;
                mDObject.fileName = SimpleUtils.getDownloadFileName(mDObject.text);
                DebugLog.log("DownloadTask", "SingleDownloadThread onPreExecute dObject:" + mDObject);
            } else {
                return -99;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -99;
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return 0;
    }

    /**
     * Sets the status without notifying the listener and returns the value passed in.
     */
    public DOWNLOAD_THREAD_STATUS setStatus(DOWNLOAD_THREAD_STATUS status) {
        mStatus = status;
        return status;
    }

    public DOWNLOAD_THREAD_STATUS getStatus() {
        return mStatus;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Holds the task's monitor, so it cannot run while the worker is inside realStart; when no
     * FileDownload exists yet, the flag alone stops the pending start.
     */
    public synchronized void cancel() {
        isCanceled = true;
        mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_CANCEL;
        mDObject.status = DownloadObject.DownloadStatus.WAITING;
        DebugLog.log("jxb", mDObject.fileName + " cancel state by user");
        DebugLog.log("download_log", "DownloadTask cancel : mDObject.fileName " + mDObject.fileName);
        if (null != mFileDownload) {
            DebugLog.log("download_log", "DownloadTask download_pause : mDObject.fileName " + mDObject.fileName);
            mFileDownload.download_pause();
        }
    }

    private void notifyStatusChange(DOWNLOAD_THREAD_STATUS newStatus) {
        if (mListener != null) {
            mListener.notifyStatusChanged(newStatus, this);
        }
    }

    /**
     * True until a pause; while it is false, progress events neither persist thread data nor
     * update progress, until STATE_DOWNLOAD_START sets it back.
     */
    private boolean saveCurrentDownloadSize = true;

    @Override
    public void notifyChange(FileDownload.FILEDOWNLOAD_STATUS download_state, FileDownload fileDownload) {
        switch (download_state) {
            case STATE_PROGRESS:
                if (saveCurrentDownloadSize) {
                    // Persists the per-thread data on every progress event, so a later
                    // FileDownload for this file name can resume.
                    SharedPreferencesFactory.set(mContext, mDObject.fileName, fileDownload.getThreadData());
                    // Percent of fileSize, which STATE_DOWNLOAD_START records and which is
                    // narrowed to int here.
                    String progress = StringUtils.calXB(SimpleUtils.calPercent(fileDownload.getProgress(), (int) mDObject.fileSize));
                    mDObject.progress = StringUtils.toFloat(progress, 0);
                    DebugLog.log("jxb", mDObject.fileName + " : PROGRESS : " + mDObject.status + "  ; " + mFileDownload.getDownloadState());
                    DebugLog.log("download_log", "DownloadTask -notifyChange " + mDObject.fileName + " : PROGRESS : " + mDObject.status + "  ; " + mFileDownload.getDownloadState());
                }
                break;
            case STATE_DOWNLOAD_PAUSE:
                saveCurrentDownloadSize = false;
                // Reports CANCEL to the listener but leaves mStatus unchanged; cancel sets mStatus
                // itself.
                notifyStatusChange(DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_CANCEL);
                break;
            case STATE_DOWNLOAD_FINISH:

                mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_FINISHED;
                mDObject.promptCode = 1;
                mDObject.status = DownloadObject.DownloadStatus.FINISHED;
                DebugLog.log("jxb", mDObject.fileName + " finsh");
                mDObject.progress = 100;
                notifyStatusChange(mStatus);
                // 下载结束后，清理文件下载时候为当前下载大小持久化的内容。
                SharedPreferencesFactory.remove(mContext, mDObject.fileName);
                break;
            case STATE_EXCEED_SDCARD_SIZE:
                mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_SDCARD_FULL;
                mDObject.status = DownloadObject.DownloadStatus.WAITING;
                notifyStatusChange(mStatus);
                DebugLog.log("downloadMp3", mDObject.fileName + " cancel state by sdcard");
                break;
            case STATE_NETWORK_OFF:
                mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_NETWORK_OFF;
                // Unlike the sdcard case, the object's status is left unchanged.
                notifyStatusChange(mStatus);
                break;
            case STATE_DOWNLOAD_START:
                saveCurrentDownloadSize = true;
                // Records the size that the progress percentage divides by; the listener gets the
                // current mStatus, which is RUNNING after start.
                mDObject.fileSize = fileDownload.getFile_Size();
                DebugLog.log("jxb", mDObject.fileName + "=" + "  FileDownload.STATE_DOWNLOAD_START");
                notifyStatusChange(mStatus);
                break;
            case STATE_DOWNLOAD_FILE_FAIL:
                mStatus = DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_EXCETION;
                mDObject.status = DownloadObject.DownloadStatus.ERROR;
                notifyStatusChange(mStatus);
                DebugLog.log("jxb", mDObject.fileName + " cancel state by excption");
                break;
            default:
                break;
        }

    }

    /**
     * Also drops the saved per-thread data, so a new task for the same file name starts without
     * resume data.
     */
    public void release() {
        if (mFileDownload != null) {
            mFileDownload.download_Release();
        }
        SharedPreferencesFactory.remove(mContext, mDObject.fileName);
    }

    @SuppressWarnings("unused")
    protected String readString(JSONObject jObj, String key, String _defaultValue) {
        String rtnStr = _defaultValue;

        if (jObj == null || StringUtils.isEmpty(key)) {
            return rtnStr;
        }

        try {
            if (jObj.has(key)) {
                rtnStr = jObj.optString(key, _defaultValue);
                rtnStr = StringUtils.maskNull(rtnStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * 获取JSONObject对象
     * 
     * @param jObj
     * @param key
     * @return
     */
    protected JSONObject readObj(JSONObject jObj, String key) {
        // optJSONObject yields null when the key is missing or is not an object; a null jObj
        // throws, and the swallowed exception also gives null.
        JSONObject rtnObj = null;
        try {
            rtnObj = jObj.optJSONObject(key);
        } catch (Exception e) {
        }
        return rtnObj;
    }

    protected JSONObject readObj(JSONArray jArr, int index) {
        JSONObject rtnObj = null;
        try {
            rtnObj = jArr.optJSONObject(index);
        } catch (Exception e) {
        }
        return rtnObj;
    }

    /**
     * 获取对应的JSONArray
     * 
     * @param jObj
     * @param key
     * @return
     */
    protected JSONArray readArr(JSONObject jObj, String key) {
        // Same null rules as readObj, for arrays.
        JSONArray rtnArr = null;
        try {
            rtnArr = jObj.optJSONArray(key);
        } catch (Exception e) {
        }
        return rtnArr;
    }

    protected int readInt(JSONObject jObj, String key) {
        // Uses 0 as the default.
        return readInt(jObj, key, 0);
    }

    /**
     * 
     * @param jObj
     * @param key
     * @return
     */
    protected int readInt(JSONObject jObj, String key, int _defaultValue) {
        if (jObj == null || StringUtils.isEmpty(key)) {
            return _defaultValue;
        }

        // An absent key leaves the result at 0; _defaultValue is returned for a null object, an
        // empty key, or a present key whose value is not a number.
        int rtnInt = 0;
        try {
            if (jObj.has(key)) {
                rtnInt = jObj.optInt(key, _defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnInt;
    }
}
