/*
 * Starts the background service and also binds to it, then keeps the service instance that comes
 * back through its binder so callers can reach it through getBackgroundService. The instance is
 * null until the asynchronous onServiceConnected callback has run, and null again after a
 * disconnect. On connect, the shared downloader is set up with the context saved by
 * startAndBindService and resumes an unfinished task. stopAndUnbindService uses that same saved
 * context and connection to undo both steps.
 */
package org.renretro.darentalk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renretro.darentalk.football.BackgroundService;

import org.renretro.darentalk.common.GlobalVar;

/**
 * <p/>
 * 功能描述：该类存储应用用到的server对象。
 * 
 */
public class ServiceFactory {

    /**
     * Context saved by startAndBindService. The connection callback needs it to set up the
     * downloader, and stopAndUnbindService needs it to unbind; null means nothing is bound.
     */
    private Context                                 mContext           = null;
    public BackgroundService                              mBackgroundService = null;

    /**
     * Getter method for property <tt>BackgroundService</tt>.
     * 
     * @return property value of mBackgroundService
     */
    public BackgroundService getBackgroundService() {
        return mBackgroundService;
    }

    /**
     * One shared connection object, because unbindService must receive the same instance that was
     * given to bindService.
     */
    private ServiceConnection connection         = new ServiceConnection() {
                                                     public void onServiceConnected(ComponentName name,
                                                            IBinder service) {
                                                         // The cast holds only when the service's onBind
                                                         // returns a BackgroundService.BackgroundBinder; any
                                                         // other binder throws ClassCastException here.
                                                         mBackgroundService = ((BackgroundService.BackgroundBinder) service)
                                                                .getServiceInstance();
                                                         // Runs on every connect, so the downloader is set up
                                                         // and a task is resumed again after each
                                                         // reconnection.
                                                         GlobalVar.gDownloader.initDownloadData(mContext);
                                                         //自动恢复一个任务
                                                         GlobalVar.gDownloader.autoResumeLastUnfinishTaskOnServiceCreate();
                                                     }

                                                     // Android calls this when the service's process is
                                                     // lost, not on a normal unbind.
                                                     public void onServiceDisconnected(ComponentName name) {
                                                         mBackgroundService = null;
                                                     }
                                                 };

    /**
     * 启动Service
     * 
     * @param context
     */
    public void startAndBindService(Context context) {
        if (context == null) {
            return;
        }

        // Saved before binding, because the connection callback that reads it arrives later.
        mContext = context;

        Intent service = new Intent(context, BackgroundService.class);

        context.bindService(service, connection, Context.BIND_AUTO_CREATE);

        // Starting the service as well as binding it keeps it alive after unbind until stopService
        // is called.
        context.startService(service);
    }

    /**
     * 关闭Service
     */
    public void stopAndUnbindService() {
        // Does nothing unless startAndBindService bound it, and only once; connected or not, the
        // binding is dropped and the started service stopped.
        if (null != mContext) {
            mContext.unbindService(connection);
            mContext.stopService(new Intent(mContext, BackgroundService.class));
            mContext = null;
        }
    }

}
