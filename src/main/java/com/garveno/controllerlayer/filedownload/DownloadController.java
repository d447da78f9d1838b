/*
 * Fronts a DownloadTaskManager for a download service: the constructor builds the manager, init
 * hands it the running-task limit and the data-store and UI agents, and most other methods forward
 * straight to it. onServiceCreate and onServiceDestroy bracket the service's life by registering
 * and then unregistering a receiver for connectivity changes. removeDownloadTask is the one method
 * with its own logic: it cancels, then removes, then deletes the given objects through the
 * data-store agent.
 */
package com.garveno.controllerlayer.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.garveno.corelib.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadController {

    private static final String TAG = "DownloadController";

    IDownloadEventUINotification mUIAgent;
    
    /**
     * Read only in init, so a change made after init does not reach the task manager.
     */
    private static int CURRENT_DOING_RUNING_MAX_SIZE = 1; // default 1

    private Context mContext;

    // -------------------------------------------------
    private DownloadTaskManager mTaskManager;
    private IDownloadDataStoreUpdateAgent mDownloadDataUpdateAgent;

    private boolean mIsNewFileBlock = false;
    private BroadcastReceiver receiver;
    
    public DownloadController(Context context) {
        mContext = context;
        mTaskManager = new DownloadTaskManager(mContext);
    }

    /**
     * Must run before onServiceDestroy and removeDownloadTask, which use the agents stored here
     * without a null check.
     */
    public void init(IDownloadDataStoreUpdateAgent downloadDataUpdateAgent, IDownloadEventUINotification uiAgent) {
        mDownloadDataUpdateAgent = downloadDataUpdateAgent;
        mUIAgent = uiAgent;
        
        mTaskManager.setRuningTaskLimit(CURRENT_DOING_RUNING_MAX_SIZE);
        mTaskManager.setDownloadDataUpdateAgent(downloadDataUpdateAgent);
        mTaskManager.setDownloadEventUINotification(uiAgent);
    }
    
    public void onServiceCreate(BroadcastReceiver receiver){

        mTaskManager.onServiceCreate();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver passed in is kept so onServiceDestroy can unregister the same instance.
        this.receiver = receiver;
        mContext.registerReceiver(receiver, intentFilter);
    }
    
    public void onServiceDestroy(){
        mTaskManager.onServiceDestroy();

        // unregisterReceiver throws if the receiver was never registered, for example when
        // onServiceCreate did not run, so the error is printed and shutdown still goes on to
        // cancel the notification.
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mUIAgent.notificationCancel();
    }

    public void onNetworkOff() {
        
        mTaskManager.onNetworkOff();
        
    }

    public boolean isNewFileBlock() {

        return mIsNewFileBlock;
    }

    public void onNetworkResume() {
        
        mTaskManager.onNetworkResume();
        
    }

    public void onSDCardUnmounted() {
        
        // sd卡被移除;
        mTaskManager.cancelAllRunnungTask();
        
    }

    public void onSDCardMounted() {

    }

    // 添加下载任务;
    public void addDownloadTask(DownloadObject dObj) {

        mTaskManager.doAddTaskToTaskList(dObj); // 添加下载任务

    }
    
    public boolean isAleardyExist(DownloadObject downLoadObject) {

        return mTaskManager.isAlreadyExistInQueue(downLoadObject);
        
    }

    // ------------------------------------
    public void cancelAllRunnungTask() {

        mTaskManager.cancelAllRunnungTask();
    }
    
    public boolean checkDoingRuningExceedMax() {

        return mTaskManager.checkDoingRuningExceedMaxByQueue();
    }

    public boolean isAleardyInit() {

        return mTaskManager.isAleardyInit();
    }

    public boolean existRunningTaskList(String fDownloadRequestUrl){

        return mTaskManager.existRunningTaskList(fDownloadRequestUrl);
    }


    public boolean resumeTaskWithFUrl(String fDownloadRequestUrl) {
        return mTaskManager.resumeTaskWithFUrl(fDownloadRequestUrl);
    }
    
    /**
     * 取消任务
     * @param dObject 
     */
    public void cancelTaskWithDobj(final DownloadObject dObject) {
        
        mTaskManager.cancelTaskWithDobj(dObject);
    }

    public void removeTaskWithFUrl(String fDownloadRequestUrl, boolean isAutoNext,
            ArrayList<Integer> removeVideoId, boolean startNextTask, String downloadFilePath) {
        mTaskManager.removeTaskWithFUrl(fDownloadRequestUrl,isAutoNext,removeVideoId,startNextTask,downloadFilePath);
    }

    /**
     * 正在下载;
     * @return 
     */
    public boolean existRunningTask() {
        
        return mTaskManager.existRunningTask_old();
        
    }
    
    public int getRunningTaskProgress(){
        return mTaskManager.getRunningTaskProgress();
    }

    public Map<String, DownloadTask> getRunningList() {
        return mTaskManager.getRunningList();
    }

    public void removeDownloadTask(final List<DownloadObject> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        // The loops index a copy taken here, so count and order stay fixed even if the caller's
        // list changes later; the original list is still what goes to the data store at the end.
        final List<DownloadObject> tmp = new ArrayList<DownloadObject>();
        tmp.addAll(list);
        final int count = tmp.size();
        final ArrayList<Integer> removeVideoId = new ArrayList<Integer>();
        DownloadObject dObject_remove;
        
        DebugLog.log("kkk", "tmp.size() = " + tmp.size());

        boolean isAutoNext = false;

        DebugLog.log("kkk", "isAutoNext = " + isAutoNext);

        // 首先;
        for (int i = 0; i < count; i++) {
            dObject_remove = tmp.get(i);

            // First pass cancels each object and records its _id, so the second pass can hand the
            // full id list to every removal.
            cancelTaskWithDobj(dObject_remove); // 通知取消;
            
            try {
                // Pauses 20 ms per item on the calling thread, so removing 10 objects blocks for
                // at least 200 ms before the second pass starts.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            removeVideoId.add(dObject_remove._id);
        }

        boolean startNextTask = false;
        // 遍历list,以移除;
        for (int i = 0; i < count; i++) {
            dObject_remove = tmp.get(i);

            DebugLog.log("kkk", "dObject.fDownloadRequestUrl = " + dObject_remove.fDownloadRequestUrl);

            // startNextTask can only turn true on the last item, and only when isAutoNext holds.
            if (isAutoNext && i == (count - 1)) {
                startNextTask = true;
            }

            // The file path joins dir and name with no separator added, so "/dl/" and "a.mp3" give
            // "/dl/a.mp3".
            this.removeTaskWithFUrl(dObject_remove.fDownloadRequestUrl,isAutoNext, removeVideoId, startNextTask,dObject_remove.downloadFileDir + dObject_remove.fileName); // 移除;
        }

        // Deletes the stored records only after every task has been cancelled and removed.
        deleteDownloadObject(list);
        return;
    }

    private void deleteDownloadObject(final List<DownloadObject> list) {
        
        mDownloadDataUpdateAgent.deleteDownloadObject(list);

    }
    
}
