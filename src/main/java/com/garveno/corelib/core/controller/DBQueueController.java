/*
 * Wraps a single AsyncTaskQueue for database work. init() calls start on that queue, and the two
 * addDBTask overloads forward a task to it with or without a timeout value.
 */
package com.garveno.corelib.core.controller;

import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.database.AsyncTaskQueue;

/**
 * 数据库操作线程类
 */
public class DBQueueController implements IDataTask {
    
    /** 数据库操作线程队列 */
    private AsyncTaskQueue mDatabaseTaskQueue = new AsyncTaskQueue();

    /**
     * 初始化
     */
    public void  init(){
        mDatabaseTaskQueue.start();
    }
    
    public void addDBTask(AbstractTask task){
        mDatabaseTaskQueue.addTask(task);
    }
    
    public void addDBTask(AbstractTask task,int timeOut){
        mDatabaseTaskQueue.addTask(task,timeOut);
    }
}
