/*
 * Manages file download tasks for a service. It caps how many run at once and reacts to the status
 * callbacks that each DownloadTask sends back through notifyStatusChanged. Two sets of bookkeeping
 * sit side by side. One is a first-in first-out waiting queue with a map of started tasks keyed by
 * tvId and a hand-kept running counter. The other is an older map keyed by download URL, whose
 * limit is found by counting tasks with status RUNNING. Callers' adds and cancels go through
 * doAddTaskToTaskList and cancelTaskWithDobj, which post messages delayed by two seconds to a
 * Handler. Both agents must be set, and onServiceCreate must run, before tasks move, because they
 * are used without null checks.
 */
package com.garveno.controllerlayer.filedownload;

import static com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_CANCEL;
import static com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_NETWORK_OFF;
import static com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_PENDING;
import static com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_RUNNING;
import static com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_SDCARD_FULL;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garveno.controllerlayer.filedownload.DownloadObject.DownloadStatus;
import com.garveno.controllerlayer.filedownload.DownloadTask.DOWNLOAD_THREAD_STATUS;
import com.garveno.controllerlayer.filedownload.DownloadTask.DownloadStatusListener;
import com.garveno.controllerlayer.filedownload.core.SimpleUtils;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.NetWorkTypeUtils.NetworkStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Receives the status changes of every DownloadTask it builds, because it passes itself as the
 * listener in the DownloadTask constructor.
 */
public class DownloadTaskManager implements DownloadStatusListener {

    private static final String LOG_CLASS_NAME = "DownloadTaskManager";

    /**
     * Shared start limit, compared with >= against the running count: with the default 1, a second
     * task waits until the first frees its slot.
     */
    private int mRuningTaskLimit = 1;
    
    private Context mContext;
    
    // 用于加载队列 addTaskByQueue removeDobj 为了防止 runningTaskList 与checkDoingRuningExceedMax的区别方法是不一样
    private ConcurrentLinkedQueue<DownloadTask> mWaitingTaskQueue;
    
    /**
     * Tasks started from the waiting queue, keyed by their object's tvId. It is created lazily by
     * the first start in addTaskByQueue, so it is null until then. A second task with the same
     * tvId replaces the first entry.
     */
    private Map<Integer, DownloadTask> mCurrentDownloadlingTask;
    
    /**
     * URL-keyed tasks for the older add, resume and cancel paths, created in onServiceCreate.
     * Cancelling a task keeps its entry; only removeTaskWithFUrl takes entries out.
     */
    private Map<String, DownloadTask> old_runningTaskList;

    private IDownloadDataStoreUpdateAgent mDataStoreUpdataAgent;
    
    private IDownloadEventUINotification mDownloadEventUINotification;

    /**
     * URLs of tasks cancelled by cancelAllRunnungTask_old(true) on network loss, replayed and
     * emptied by onNetworkResume_OLD.
     */
    private List<String> mPausedListByNetOff;
    
    private static boolean isDownloadUi = false;

    /**
     * Delay in milliseconds before a posted add or cancel message is handled.
     */
    private static final int TASK_DELAY_TIME = 2000;
    
    private static final int WHAT_ADD_TASK = 1;
    private static final int WHAT_CANEL_TASK = 2;
    /**
     * Slots taken in the queue-based set. It is raised when a task starts and lowered by the
     * FINISHED, CANCEL, SDCARD_FULL and EXCETION callbacks. NETWORK_OFF leaves it as is, so that
     * task keeps its slot.
     */
    private int mCurrentRunningCount = 0;
    
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this manager, and both delayed messages are handled on that thread.
     */
    private Handler taskHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_ADD_TASK:
                // Runs two seconds after doAddTaskToTaskList, unless a later add or cancel for the
                // same object removed this message first.
                addTaskByQueue((DownloadObject) msg.obj);
                break;
            case WHAT_CANEL_TASK:
                // A task added through the queue is taken out of it while it waits, or cancelled
                // by its episode id once started. Else the delayed cancel looks in the old running
                // list, and also auto-starts the next task from the UI list.
                removeDobj((DownloadObject) msg.obj);
                if (null == mCurrentDownloadlingTask || !cancelTaskWithTvId(((DownloadObject) msg.obj).tvId, false)) {
                    cancelTaskWithFUrl(((DownloadObject) msg.obj).fDownloadRequestUrl);
                }
                DebugLog.log("jxb", "真正取消:"+((DownloadObject) msg.obj).fileName);
                break;
            default:
                break;
            }
        };
    };

    public void setDownloadDataUpdateAgent(IDownloadDataStoreUpdateAgent agent) {
        mDataStoreUpdataAgent = agent;
    }
    
    public void setDownloadEventUINotification(IDownloadEventUINotification agent) {
        mDownloadEventUINotification = agent;
    }

    /**
     * Must run before any URL-keyed method such as existRunningTaskList, which reads
     * old_runningTaskList without a null check. A second call keeps the existing map but starts a
     * fresh, empty paused list.
     */
    public void onServiceCreate() {
        if(old_runningTaskList == null){
            old_runningTaskList = new ConcurrentHashMap<String, DownloadTask>();
        }
        mPausedListByNetOff = new ArrayList<String>();
    }

    public void onServiceDestroy() {
        // Cancels only the RUNNING tasks of the URL-keyed map, with no auto-start; tasks in the
        // tvId map are left as they are.
        cancelAllRunnungTask_old(false);
    }
    
    public DownloadTaskManager (Context context){
        mContext = context;
    }
    
    /**
     * True once addTaskByQueue has run at least once, since that is where the waiting queue is
     * created.
     */
    public boolean isAleardyInit() {
        return null != mWaitingTaskQueue;
    }
    
    /**
     * 下载任务状态变化回调
     * @param type
     * @param dt
     */
    public void notifyStatusChanged(DOWNLOAD_THREAD_STATUS type, DownloadTask dt){
        // The counter is lowered in the FINISHED, CANCEL, SDCARD_FULL and EXCETION cases, so the
        // next start check sees the freed slot.
        switch (type) {
        case DOWNLOAD_TASK_STATUS_RUNNING:
            // running
            updateDownloadRecord(dt.getDownloadObject());
            DebugLog.log("download_log", " DOWNLOAD_TASK_STATUS_RUNNING " + dt.getDownloadObject().fileName);
            break;
        case DOWNLOAD_TASK_STATUS_FINISHED:
            // update record
            updateDownloadRecord(dt.getDownloadObject());
            
            // The map is null if no task was ever started through the queue, hence the guard.
            if (null != mCurrentDownloadlingTask) {
                mCurrentDownloadlingTask.remove(dt.getDownloadObject().tvId);
            }
            
            mDownloadEventUINotification.notificationCancel();
            
            mDownloadEventUINotification.removeDownloadObjectFromDownloadList(dt.getDownloadObject());
            
            mDownloadEventUINotification.updateFinishedList(dt.getDownloadObject());
            
            // The slot is freed before autoStartNextTask reads the counter. Example: with limit 1
            // and count 1, the count drops to 0, 0 >= 1 is false, and the oldest queued task
            // starts. In the other order it would see 1 and stay queued.
            updateCurrentRunningCount(false);
            
            DebugLog.log("download_log", " DOWNLOAD_TASK_STATUS_FINISHED", dt.getDownloadObject().fileName);
            DebugLog.log("downloadMP3", "----------------------------------------------------------------------", "");
            
            autoStartNextTask();
            
            break;
        case DOWNLOAD_TASK_STATUS_CANCEL:
            DebugLog.log("download_log", " DOWNLOAD_TASK_STATUS_CANCEL " + dt.getDownloadObject().fileName);
            // 多个地方调用到这，设置成 waiting 真正取消的 CANCEL 通过queue去完成
            DownloadObject dObject = dt.getDownloadObject();
            // A partial file keeps its progress for a later resume; progress is reset to 0 only
            // when no file exists on disk.
            String filePath = SimpleUtils.getDownloadFilePath(dObject.downloadFileDir, dObject.fileName);
            
            File f = new File(filePath);
            
            if (!f.exists()) {
                dObject.progress = 0;
            }
            
            dObject.status = DownloadObject.DownloadStatus.WAITING;
            updateDownloadRecord(dObject);
            
            updateCurrentRunningCount(false);
            
            break;
        case DOWNLOAD_TASK_STATUS_NETWORK_OFF:
            // Only the UI is told. The counter is not lowered, so this task still holds its slot
            // until it is resumed or ends.
            mDownloadEventUINotification.notificationNetworkOff();
            break;
        case DOWNLOAD_TASK_STATUS_SDCARD_FULL:
            mDownloadEventUINotification.notificationExceedSdcard();
            updateCurrentRunningCount(false);
            break;
        case DOWNLOAD_TASK_STATUS_EXCETION:
            // Retries from scratch. The slot is freed, then the object is reset to DEFAULT with
            // size and progress 0 and its file removed. Any queued task for it is dropped, and
            // doAddTaskToTaskList flips DEFAULT to WAITING and re-adds it two seconds later.
            DebugLog.log("download_log", " redownload " + dt.getDownloadObject().fileName);
            // delete the error downloadobj
            updateCurrentRunningCount(false);
            deleteErrorDownloadObj(dt.getDownloadObject());
            // 删除队列中的先
            removeDobj(dt.getDownloadObject());
            doAddTaskToTaskList(dt.getDownloadObject());
            break;
        default:
            break;
        }
    }
    
    /**
     * Clears the preference entry keyed by fileName and returns early when no file exists.
     * Otherwise the partial file is deleted on a new thread, so the caller does not wait on the
     * disk.
     */
    private void deleteErrorDownloadObj(final DownloadObject dObj) {
        dObj.fileSize = 0;
        dObj.progress = 0.0F;
        dObj.status = DownloadObject.DownloadStatus.DEFAULT;
        
        SharedPreferencesFactory.remove(mContext, dObj.fileName);
        
        String downloadFilePath = SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName);
        
        final File saveFile = new File(downloadFilePath);
        
        if (saveFile == null || !saveFile.exists()) {
            return;
        }
        
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveFile.delete();
            }
        }).start();
    }

    /**
     * Needs onServiceCreate first. A URL whose task was cancelled is still reported present,
     * because cancelling keeps the entry.
     */
    public boolean existRunningTaskList(String fDownloadRequestUrl) {
        return old_runningTaskList.containsKey(fDownloadRequestUrl);
    }
    
    /**
     * Counts live statuses in the URL-keyed map rather than using the counter. Example: limit 1
     * with one RUNNING and one cancelled task gives runningCount 1, and 1 >= 1 reports the limit
     * reached.
     */
    public synchronized boolean checkDoingRuningExceedMax() {
        int runningCount = 0;
        Iterator<DownloadTask> iter = old_runningTaskList.values().iterator();
        while (iter.hasNext()) {
            DownloadTask task = iter.next();
            DebugLog.log(LOG_CLASS_NAME, "checkDoingRuningExceedMax task status:" + task.getStatus() + "," + task.getDownloadObject().fDownloadRequestUrl);
            if (task.getStatus() == DOWNLOAD_TASK_STATUS_RUNNING) {
                runningCount++;
            }
            
        }
        DebugLog.log(LOG_CLASS_NAME, "checkDoingRuningExceedMax runningCount:" + runningCount);
        return runningCount >= mRuningTaskLimit;
        
    }
    
    /**
     * Uses the hand-kept counter of the queue-based set instead of task statuses. It holds the
     * same lock as updateCurrentRunningCount, so it reads the latest count.
     */
    public synchronized boolean checkDoingRuningExceedMaxByQueue() {
        return getCurrentRunningCount() >= mRuningTaskLimit;
        
    }

    public int getRuningTaskLimit() {
        return mRuningTaskLimit;
    }

    /**
     * Only assigns the value. It takes effect at the next start check, and tasks already running
     * are not stopped when it is lowered.
     */
    public void setRuningTaskLimit(int mRuningTaskLimit) {
        this.mRuningTaskLimit = mRuningTaskLimit;
    }
    
    // 自己写个计数器
    private synchronized void updateCurrentRunningCount(boolean addOrMinus) {
        // Synchronized because ++ and -- on an int field are not atomic, so concurrent updates
        // could otherwise be lost.
        if (addOrMinus) {
            mCurrentRunningCount++;
        } else {
            mCurrentRunningCount--;
        }
    }
    
    private int getCurrentRunningCount() {
        return mCurrentRunningCount;
    }
    
    /**
     * Returns the live map itself, so changes made through it show in every URL-keyed check.
     */
    public Map<String, DownloadTask> getRunningList(){
        return old_runningTaskList;
    }
    
    /**
     * Cancels the running URL-keyed tasks and records their URLs for onNetworkResume_OLD. The UI
     * is told only when a task was RUNNING.
     */
    public synchronized void onNetworkOff_old() {
        if (existRunningTask_old()) {
            cancelAllRunnungTask_old(true);
            mDownloadEventUINotification.notificationNetworkOff();
        }
    }
    
    public synchronized void onOldNetworkResume() {
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
        // Resumes only on Wi-Fi, and only the first key the HashMap iterator yields, in
        // unspecified order. With more entries, the others stay as they are.
        if (NetworkStatus.WIFI == status && null != mCurrentDownloadlingTask && !mCurrentDownloadlingTask.isEmpty()) {
            Iterator<Integer> i = mCurrentDownloadlingTask.keySet().iterator();
            if (i.hasNext()) {
                resumeTaskWithTvId(i.next());
            }
        }
    }
    
    public synchronized void onNetworkOff() {
        // Cancels the RUNNING tasks of the tvId map without auto-start. The UI is told whenever
        // the map has any entry, even if none was RUNNING.
        if (existRunningTask()) {
            cancelAllRunnungTask(true);
            mDownloadEventUINotification.notificationNetworkOff();
        }
    }
    
    public synchronized void onNetworkResume() {
        // Unlike onOldNetworkResume, there is no Wi-Fi check, so any network resumes the first
        // task in the tvId map.
        if (null != mCurrentDownloadlingTask && !mCurrentDownloadlingTask.isEmpty()) {
            Iterator<Integer> i = mCurrentDownloadlingTask.keySet().iterator();
            if (i.hasNext()) {
                resumeTaskWithTvId(i.next());
            }
        }
    }

    public synchronized void onNetworkResume_OLD() {
        // The list is cleared even off Wi-Fi, so paused URLs are resumed only if the first resume
        // after the loss happens on Wi-Fi.
        if (!mPausedListByNetOff.isEmpty()) {
            
            NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
            if (NetworkStatus.WIFI == status) {
                for (String url : mPausedListByNetOff) {
                    resumeTaskWithFUrl(url);
                }
            }
            
            mPausedListByNetOff.clear();
        }
    }
    
    public boolean existRunningTask(){
        // True while the tvId map has any entry, whatever its status: FINISHED removes entries
        // there, but cancelling does not.
        return null != mCurrentDownloadlingTask && !mCurrentDownloadlingTask.isEmpty();
    }
    
    public boolean existRunningTask_old(){
        boolean found = false;
        if(old_runningTaskList != null){
            Iterator<DownloadTask> iter = old_runningTaskList.values().iterator();
            while (iter.hasNext()) {
                DownloadTask task = iter.next();
                if(task != null && task.getStatus() == DOWNLOAD_TASK_STATUS_RUNNING){
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
    
    /**
     * Progress of the first RUNNING URL-keyed task, cast to int so that 42.7 gives 42. The result
     * is -1 when none is running or onServiceCreate has not run.
     */
    public int getRunningTaskProgress(){
        int i = -1;
        if(old_runningTaskList != null){
            Iterator<DownloadTask> iter = old_runningTaskList.values().iterator();
            while (iter.hasNext()) {
                DownloadTask task = iter.next();
                if(task != null && task.getStatus() == DOWNLOAD_TASK_STATUS_RUNNING){
                    i = (int) task.getDownloadObject().progress;
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Precondition: mCurrentDownloadlingTask exists and holds tvId, since every get here is
     * unchecked. The only return is false, and the shown callers ignore it.
     */
    public boolean resumeTaskWithTvId(int tvId) {
        DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()0:" );
        // Saved before the overwrite below, because the later test reads the status only after it
        // has been set to CANCEL.
        DOWNLOAD_THREAD_STATUS stopped = mCurrentDownloadlingTask.get(tvId).getStatus();
        mCurrentDownloadlingTask.get(tvId).setStatus(DOWNLOAD_TASK_STATUS_CANCEL);

            DownloadTask thisTask = mCurrentDownloadlingTask.get(tvId);
            if (thisTask.getStatus() == DOWNLOAD_TASK_STATUS_CANCEL
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_PENDING
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_NETWORK_OFF
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_SDCARD_FULL) {
                
                DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()1:");
                // A task whose cancel, SD card or error event gave its slot back takes it again; a
                // running, pending or network-off task still holds its slot.
                if (stopped == DOWNLOAD_TASK_STATUS_CANCEL || stopped == DOWNLOAD_TASK_STATUS_SDCARD_FULL
                        || stopped == DOWNLOAD_THREAD_STATUS.DOWNLOAD_TASK_STATUS_EXCETION) {
                    updateCurrentRunningCount(true);
                }
                // Restarts even when the counter is at the limit; no limit check is made on this
                // path.
                thisTask.start();
                mDownloadEventUINotification.notifyUnlocking();
                mDownloadEventUINotification.notificationStart();
                
                DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread reRunning.");
        }else {
            DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread running.");
        }
        return false;
    } 
    
    /**
     * Unlike resumeTaskWithTvId, this checks the counter limit before restarting and returns true
     * only when the task starts. It never raises the counter itself.
     */
    public boolean resumeTaskWithTvId_old(int tvId) {
        DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()0:" );
        mCurrentDownloadlingTask.get(tvId).setStatus(DOWNLOAD_TASK_STATUS_CANCEL);

        if (checkDoingRuningExceedMaxByQueue()) {
            return false;
        } else {
            DownloadTask thisTask = mCurrentDownloadlingTask.get(tvId);
            if (thisTask.getStatus() == DOWNLOAD_TASK_STATUS_CANCEL
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_PENDING
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_NETWORK_OFF
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_SDCARD_FULL) {
                
                DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()1:" + checkDoingRuningExceedMax());
                
                if (!checkDoingRuningExceedMaxByQueue()) {
                    thisTask.start();
                    mDownloadEventUINotification.notifyUnlocking();
                    mDownloadEventUINotification.notificationStart();
                    return true;
                } else {
                    DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread reRunning.");
                }
            } else {
                DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread running.");
            }
            return false;
        }
    }
    
    public boolean resumeTaskWithFUrl(String fDownloadRequestUrl) {

        DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()0:" + checkDoingRuningExceedMax());
        // Precondition: the URL is a key of old_runningTaskList; otherwise this get throws.
        old_runningTaskList.get(fDownloadRequestUrl).setStatus(DOWNLOAD_TASK_STATUS_CANCEL);
        
        // Cancels without auto-start, so resuming this URL does not also pull another object from
        // the UI list.
        cancelTaskWithFUrl(fDownloadRequestUrl, false);

        // The limit is read after the cancel above, so that task no longer counts once its status
        // has left RUNNING.
        if (checkDoingRuningExceedMax()) {
            return false;
        } else {
            DownloadTask thisTask = old_runningTaskList.get(fDownloadRequestUrl);
            if (thisTask.getStatus() == DOWNLOAD_TASK_STATUS_CANCEL
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_PENDING
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_NETWORK_OFF
                    || thisTask.getStatus() == DOWNLOAD_TASK_STATUS_SDCARD_FULL) {
                
                DebugLog.log(LOG_CLASS_NAME, "resumeTask checkDoingRuningExceedMax()1:" + checkDoingRuningExceedMax());
                
                if (!checkDoingRuningExceedMax()) {
                    old_runningTaskList.put(fDownloadRequestUrl, thisTask);
                    thisTask.start();
                    mDownloadEventUINotification.notifyUnlocking();
                    mDownloadEventUINotification.notificationStart();
                    return true;
                } else {
                    DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread reRunning.");
                }
            } else {
                DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread running.");
            }
            return false;
        }
    }
    
    /**
     * Matches on both tvId and albumId, so the same tvId under another album is a different item.
     * Tasks already started have left the queue and are not found.
     */
    public boolean isAlreadyExistInQueue(DownloadObject dObj) {
        DownloadTask temp;
        if (null != mWaitingTaskQueue) {
            for (Iterator<DownloadTask> i = mWaitingTaskQueue.iterator(); i.hasNext();) {
                temp = i.next();
                if (temp.getDownloadObject().tvId == dObj.tvId && temp.getDownloadObject().albumId == dObj.albumId) {
                    return true;
                }
            }
        }
        return false;
    
    }
    
    /**
     * 重载时调用
     * @param dObj
     */
    public synchronized void removeDobj(DownloadObject dObj) {
        if (null != mWaitingTaskQueue) {
            for (Iterator<DownloadTask> i = mWaitingTaskQueue.iterator(); i.hasNext();) {
                // Compares by reference, so only tasks built from this exact DownloadObject
                // instance are dropped. The concurrent queue's iterator allows removal while
                // iterating.
                if (i.next().getDownloadObject() == dObj) {
                    i.remove();
                }
            }
        }
    }
    
    /**
     * Builds a new DownloadTask on every call without consulting isAlreadyExistInQueue, so adding
     * the same object twice queues two tasks.
     */
    public synchronized void addTaskByQueue(DownloadObject dObj) {
        
        if (null == mWaitingTaskQueue) {
            mWaitingTaskQueue = new ConcurrentLinkedQueue<DownloadTask>();
        }
        
        DownloadTask task = new DownloadTask(mContext, dObj, this);
        
        task.setDownloadDataUpdateAgent(mDataStoreUpdataAgent);
        
        // The record is written on enqueue, whether or not the task starts now.
        updateDownloadRecord(dObj);
        
        mWaitingTaskQueue.offer(task);

        DebugLog.log("download_log", "  addTaskByQueue 判断是否能启动任务 ");
        
        // With limit 1 and count 0 the check is 0 >= 1, which is false, so a task starts. With
        // count 1 the new task waits in the queue until a FINISHED callback calls
        // autoStartNextTask.
        if (!checkDoingRuningExceedMaxByQueue()) {
            DebugLog.log("download_log", "  addTaskByQueue 当前无任务进行，启动任务 ");
            
            DebugLog.log("jxb", "真正开始:"+dObj.fileName);
            
            // The queue is first-in first-out, so the task started here is the oldest waiting one.
            // That can differ from the task offered just above; the one started is recorded.
            DownloadTask working = mWaitingTaskQueue.poll();
            
            if (null == mCurrentDownloadlingTask) {
                mCurrentDownloadlingTask = new HashMap<Integer, DownloadTask>();
            }
            
            mCurrentDownloadlingTask.put(working.getDownloadObject().tvId, working);
            
            updateCurrentRunningCount(true);
            
            working.start();
            mDownloadEventUINotification.notifyUnlocking();
            mDownloadEventUINotification.notificationStart();
        } else {
            DebugLog.log("download_log", "  addTaskByQueue 当前有任务，不能启动新任务 ");
        }

        
        DebugLog.log(LOG_CLASS_NAME, "service addTaskToTaskList success");
    }
    
    public void cancelTaskWithTvId(int tvId) {
        cancelTaskWithTvId(tvId, false);
    }
    
    /**
     * Needs mCurrentDownloadlingTask to be non-null, as it is read unchecked. Returns true only
     * when a task was found and not already cancelled. The task stays in the map, so it can later
     * be resumed by tvId.
     */
    public boolean cancelTaskWithTvId(int tvId,boolean autoStartNextTask) {
        boolean result = false;
        DebugLog.log(LOG_CLASS_NAME, "cancelTask() tvId:" + tvId);
        DownloadTask task = mCurrentDownloadlingTask.get(tvId);
        if (null != task && !task.isCanceled()) {
            task.cancel();
            mDownloadEventUINotification.notificationCancel();
            // Passes the cancelled object's _id, so autoStartNextTask skips that object when
            // choosing a DEFAULT one from the UI list.
            if (autoStartNextTask) {
                ArrayList<Integer> list_id = new ArrayList<Integer>();
                list_id.add(task.getDownloadObject()._id);
                autoStartNextTask(list_id);
            }
            result = true;
        }
        return result;
    } 
    
    /**
     * A URL already in the map is resumed rather than replaced. A new task is stored under its URL
     * even when the limit keeps it from starting, and its record is written only if it starts.
     */
    public void addTask_Old(DownloadObject dObj) {
        
        if (existRunningTaskList(dObj.fDownloadRequestUrl)) {
            DebugLog.log(LOG_CLASS_NAME, "addTaskToTaskList existRunningTaskList." );
            resumeTaskWithFUrl(dObj.fDownloadRequestUrl);
            DebugLog.log("jxb", "真正开始re:"+dObj.fileName);
        } else {
            DownloadTask task = new DownloadTask(mContext, dObj, this);
            
            task.setDownloadDataUpdateAgent(mDataStoreUpdataAgent);
            
            
            if (!checkDoingRuningExceedMax()) {
                // update record
                DebugLog.log("jxb", "真正开始:"+dObj.fileName);
                updateDownloadRecord(dObj);
                task.start();
                mDownloadEventUINotification.notifyUnlocking();
                mDownloadEventUINotification.notificationStart();
            }
            
            old_runningTaskList.put(dObj.fDownloadRequestUrl, task);
            DebugLog.log(LOG_CLASS_NAME, "service addTaskToTaskList success");
        }

    }
    
    public void removeTaskWithFUrl(String fDownloadRequestUrl,boolean isAutoNext,
            ArrayList<Integer> removeVideoId,boolean startNextTask, String downloadFilePath) {
        // The task is released and dropped from the URL map whatever its status.
        if (existRunningTaskList(fDownloadRequestUrl)) {
            
            DownloadTask task = old_runningTaskList.get(fDownloadRequestUrl);
            
            DebugLog.log("kkk", "runningTaskList_current.getDownloadObject()._id_current = "
                    + task.getDownloadObject()._id);
            
            task.release();
            old_runningTaskList.remove(fDownloadRequestUrl);
        }
        
        // The next task is started only when auto-advance is requested by both flags and a slot is
        // free. Otherwise the path given by downloadFilePath is deleted in the background.
        if (isAutoNext && !checkDoingRuningExceedMax() && startNextTask) {
            autoStartNextTask(removeVideoId);
        } else {
            // The delete runs on its own thread so the caller does not block on the disk. When the
            // next task is auto-started instead, the file is kept.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    File file = new File(downloadFilePath);
                    DebugLog.log("kkk", "file.exists()"+file.exists());
                    
                    if(file.exists()){
                        file.delete();
                    }
                }
            }).start();
        }

    }
    
    public void cancelTaskWithFUrl(String fDownloadRequestUrl) {
        cancelTaskWithFUrl(fDownloadRequestUrl, true);
    }
    
    /**
     * Same rules as cancelTaskWithTvId, applied to the URL-keyed map, which must exist. The public
     * one-argument form always asks for auto-start.
     */
    private boolean cancelTaskWithFUrl(String fDownloadRequestUrl,boolean autoStartNextTask) {
        boolean result = false;
        DebugLog.log(LOG_CLASS_NAME, "cancelTask() url:" + fDownloadRequestUrl);
        DownloadTask task = old_runningTaskList.get(fDownloadRequestUrl);
        if (null != task && !task.isCanceled()) {
            task.cancel();
            mDownloadEventUINotification.notificationCancel();
            if (autoStartNextTask) {
                ArrayList<Integer> list_id = new ArrayList<Integer>();
                list_id.add(task.getDownloadObject()._id);
                autoStartNextTask(list_id);
            }
            result = true;
        }
        return result;
    }
    
    public void cancelAllRunnungTask(){
        cancelAllRunnungTask(false);
    }

    private void cancelAllRunnungTask(boolean byNetoff){
        if (null != mCurrentDownloadlingTask) {
            // cancelTaskWithTvId does not remove entries, so iterating the HashMap here does not
            // change it underneath.
            Iterator<DownloadTask> iter = mCurrentDownloadlingTask.values().iterator();
            DownloadTask task;
            while (iter.hasNext()) {
                task = iter.next();
                if (task.getStatus() == DOWNLOAD_TASK_STATUS_RUNNING) {
                    cancelTaskWithTvId(task.getDownloadObject().tvId, false);
                }
            }
        }
    }
    
    /**
     * Needs onServiceCreate. With byNetoff true, the URLs are also recorded so onNetworkResume_OLD
     * can restart them.
     */
    private void cancelAllRunnungTask_old(boolean byNetoff){
        Iterator<DownloadTask> iter = old_runningTaskList.values().iterator();
        DownloadTask task;
        while (iter.hasNext()) {
            task = iter.next();
            if(task.getStatus() == DOWNLOAD_TASK_STATUS_RUNNING){
                cancelTaskWithFUrl(task.getDownloadObject().fDownloadRequestUrl, false);
                if (byNetoff) {
                    mPausedListByNetOff.add(task.getDownloadObject().fDownloadRequestUrl);
                }
            }
        }
    }
    
    /**
     * Starts the oldest queued task if the counter allows. It writes to mCurrentDownloadlingTask
     * unchecked; addTaskByQueue creates that map on its first start.
     */
    private void autoStartNextTask() {
        // 下载完成触发
        
        if (null != mWaitingTaskQueue && !mWaitingTaskQueue.isEmpty()) {
            if (!checkDoingRuningExceedMaxByQueue()) {

                DownloadTask working = mWaitingTaskQueue.poll();

                // The agent was set in addTaskByQueue already; setting it again picks up an agent
                // replaced since then.
                working.setDownloadDataUpdateAgent(mDataStoreUpdataAgent);
                
                mCurrentDownloadlingTask.put(working.getDownloadObject().tvId, working);
                
                updateCurrentRunningCount(true);
                
                working.start();
                DebugLog.log("jxb", "autoStartNextTask 真正开始:"+working.getDownloadObject().fileName);
                
                mDownloadEventUINotification.notifyUnlocking();
                mDownloadEventUINotification.notificationStart();
            }
            DebugLog.log(LOG_CLASS_NAME, "service addTaskToTaskList success");
          
        }
        
    }
    
    /** 
     * 启动下一个任务
     * @param removeVideoId 已移除的视频 id 集合
     * @return 是否启动下一个
     */
    private boolean autoStartNextTask(ArrayList<Integer> removeVideoId) {
        
        // The removed ids serve only to skip the removed item; a null list means nothing is
        // started.
        if (null == removeVideoId) {
            return false;
        }
        
        List<DownloadObject> list = mDownloadEventUINotification.getRunningList();
        
        DebugLog.log("kkk", "list.count = "+list.size());
        
        if (null != list && list.size() > 0) {
            
            // Picks the first object in list order that is DEFAULT and whose _id differs from a
            // removed id. Example: removed [5] and list ids 5 (DEFAULT), 7 (WAITING), 9 (DEFAULT)
            // gives 9. With several removed ids, one differing id is enough. The object goes
            // through addTaskByQueue, so it may only be queued.
            for (Iterator<DownloadObject> iter = list.iterator(); iter.hasNext();) {
                DownloadObject dObj = iter.next();
                DebugLog.log("kkk", "dObj._id = "+dObj._id);
                
                if (null != dObj) {
                    for (Iterator<Integer> iter_remove = removeVideoId.iterator(); iter_remove.hasNext();) {
                        int id = iter_remove.next().intValue();
                        
                        //从等待区加载下一个进来，也需要考虑是否排队
                        if (id != dObj._id && dObj.status == DownloadStatus.DEFAULT) {
                            
                            addTaskByQueue(dObj);

                            return true;
                        }
                    }
                }
                
            }
            
        }

        return false;
        
    }
    
    private void doAddTaskToTaskList_3G(final Activity activity,final DownloadObject dObj,final int download_direction_msg,final int download_direction_detail,
            final int download_direction_continue,final int download_direction_line_msg,final int download_direction_ok,final int download_direction_cacel,final boolean isDownloadUi) {
                
        // Posts the delayed add for the object, then at once cancels any URL-keyed task for the
        // same URL with auto-start.
        doAddTaskToTaskList(dObj);
        cancelTaskWithFUrl(dObj.fDownloadRequestUrl);
        
    }
    
    /**
     * 切换等待状态，并延迟加入下载队列
     * @param dObj
     */
    public void doAddTaskToTaskList(DownloadObject dObj) {
        // Flips WAITING to DEFAULT and DEFAULT to WAITING, and any other status becomes DEFAULT.
        // The flip is immediate, while the add runs two seconds later. Example: after an EXCETION
        // reset the object is DEFAULT, this makes it WAITING and posts WHAT_ADD_TASK.
        if (dObj.status == DownloadObject.DownloadStatus.WAITING) {
            dObj.status = DownloadObject.DownloadStatus.DEFAULT;
            DebugLog.log("jxb", dObj.fileName + " WAITING to DEFAULT");
        } else if (dObj.status == DownloadObject.DownloadStatus.DEFAULT) {
            dObj.status = DownloadObject.DownloadStatus.WAITING;
            DebugLog.log("jxb", dObj.fileName + " DEFAULT to WAITING");
        } else {
            dObj.status = DownloadObject.DownloadStatus.DEFAULT;
        }

        // Pending add and cancel messages for this same object are dropped first, so a quick add,
        // cancel, add sequence ends in one add.
        taskHandler.removeMessages(WHAT_ADD_TASK, dObj);
        taskHandler.removeMessages(WHAT_CANEL_TASK, dObj);
        
        Message ms = taskHandler.obtainMessage();
        ms.what = WHAT_ADD_TASK;
        ms.obj = dObj;
        taskHandler.sendMessageDelayed(ms, TASK_DELAY_TIME);
        DebugLog.log("jxb", "准备添加:" + dObj.fileName);
        
    }
    
    /**
     * 延迟取消下载任务
     * @param dObj
     */
    public void cancelTaskWithDobj(DownloadObject dObj) {
        
        // A pending add for this object is dropped too, so an add followed by a cancel within two
        // seconds never starts the task.
        taskHandler.removeMessages(WHAT_ADD_TASK, dObj);
        taskHandler.removeMessages(WHAT_CANEL_TASK, dObj);

        Message msg = taskHandler.obtainMessage();
        msg.what = WHAT_CANEL_TASK;
        msg.obj = dObj;
        taskHandler.sendMessageDelayed(msg, TASK_DELAY_TIME);
        DebugLog.log("jxb", "准备取消:"+dObj.fileName);
    }

    
    private void updateDownloadRecord(DownloadObject dObject){
        // Requires setDownloadDataUpdateAgent to have been called, as the agent is used unchecked.
        mDataStoreUpdataAgent.updateDownloadRecord(dObject);
    }
}
