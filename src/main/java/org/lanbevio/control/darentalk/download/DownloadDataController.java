/*
 * Queues the albums of the pushed period one at a time. onPrepareData appends
 * GlobalVar.gPushHomeData.period.albums to mDownloadList and posts a Handler message. Each message
 * hands one album to the global DownLoader and posts the next, until the list is cleared.
 * startDownload gates this on network type and setting, and startAddTaskFromPush skips the gate.
 */
package org.lanbevio.control.darentalk.download;

import android.os.Handler;
import android.os.Message;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;

import java.util.ArrayList;

import org.renretro.darentalk.common.GlobalVar;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.setting.SettingController;

/**
 * 
 * 长时间后台运行控制器
 */
public class DownloadDataController{
	
	private static final int HANDLER_MSG_ADD_DOWNLOAD = 1;
	
	/**
	 * Albums waiting to be handed off; null when idle.
	 */
	public ArrayList<_A> mDownloadList = null;
	/**
	 * Index of the next album to hand off; reset to 0 whenever the list is created or dropped.
	 */
	private int mCurrentIndex = 0;
	
	/**
	 * Created without a Looper, so it binds to the constructing thread's Looper, and every
	 * addDownloadTask step runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			
            case HANDLER_MSG_ADD_DOWNLOAD:
            	addDownloadTask();
				break;

			default:
				break;
			}
        	super.handleMessage(msg);
        }
	};
	
	/**
	 * WIFI proceeds, 2G/3G proceeds only when the setting allows it, and OFF/OTHER only logs.
	 */
	public void startDownload(){//下载前 分析下载条件
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(GlobalVar.globalContext);
		if (status == NetWorkTypeUtils.NetworkStatus.WIFI) {
			DebugLog.log("download_log", "wifi环境  下载");
			onPrepareData();
		} else if (status == NetWorkTypeUtils.NetworkStatus.MOBILE_2G || status == NetWorkTypeUtils.NetworkStatus.MOBILE_3G) {
			if (SettingController
					.allowMobileNetworkDownloadFromSetting(GlobalVar.globalContext)) {
				DebugLog.log("download_log", "2G 或 3G 也下载");
				onPrepareData();
			}
			else
			{
				DebugLog.log("download_log", "2G 或 3G 不下载");
			}
		} else if (status == NetWorkTypeUtils.NetworkStatus.OFF || status == NetWorkTypeUtils.NetworkStatus.OTHER) {
			DebugLog.log("download_log", "无网环境 不下载");
		}
	}
	
	public void startAddTaskFromPush()//直接下载
	{
    	onPrepareData();
    }
	
	private void onPrepareData()//预加载数据
	{
		// Any missing level of the pushed data means nothing is queued.
		if(GlobalVar.gPushHomeData == null 
			|| GlobalVar.gPushHomeData.focusObj == null 
			|| GlobalVar.gPushHomeData.period == null
			|| GlobalVar.gPushHomeData.period.albums == null
			)
		{
			return ;
		}
		
		// An existing list keeps its index, so new albums are appended behind ones not yet handed
		// off.
		if(mDownloadList == null){
			mDownloadList = new ArrayList<_A>();
			mCurrentIndex = 0;
		}
		
		//可能会有多个
		for(int j = 0 ;j < GlobalVar.gPushHomeData.period.albums.size(); j++){
			mDownloadList.add(GlobalVar.gPushHomeData.period.albums.get(j));
		}
		
		if(mDownloadList.size() > 0 && mCurrentIndex < mDownloadList.size()){
			// First hand-off one second later.
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_ADD_DOWNLOAD, 1000);
		}	
	}
	
	
	/**
	 * Each run handles one album, passing its first episode or null, a null Handler (so errors are
	 * not reported back) and an empty real URL.
	 */
	private void addDownloadTask(){ 
		if(mDownloadList != null && mDownloadList.size() > mCurrentIndex){
			_A videoInfo = mDownloadList.get(mCurrentIndex);
			
			_T episodeObj = null;
			if (videoInfo._tv != null && videoInfo._tv.size() > 0) {
				episodeObj  = videoInfo._tv.get(0);
			}
			
			DebugLog.log("downloadMP3 addDownloadTask ", videoInfo.tit);
			GlobalVar.gDownloader.addDownloadTask(null, GlobalVar.globalContext, videoInfo, episodeObj, "");
			
			
			// With 3 albums the hand-offs happen at about 1 s, 3 s and 5 s; after the last one the
			// list is dropped.
			mCurrentIndex ++ ;
			if(mDownloadList.size() > 0 && mCurrentIndex < mDownloadList.size()){
				mHandler.sendEmptyMessageDelayed(HANDLER_MSG_ADD_DOWNLOAD, 2000);
			}
			else
			{
				mDownloadList.clear();
				mDownloadList = null;
				mCurrentIndex = 0;
			}
		}
	}
	
	/**
	 * Later messages find a null list and do nothing, which stops a running chain.
	 */
	public void resetData()
	{
		if(mDownloadList != null)
		{
			mDownloadList.clear();
			mDownloadList = null;
			mCurrentIndex = 0;
		}
	}
	
}
