/*
 * Sets up the app's global services when the process starts and stores each one in a GlobalVar
 * static for later use. The order matters: the global context is set first,
 * ControllerManager.initControllers with DAREN_TALK has to run before getDownloadController is
 * used, and the player agent must exist before AudioPlayerController receives it. The database
 * factory is initialised and checked for upgrade before the request and download controllers are
 * built, and first-start settings are written last.
 */
package com.renretro.darentalk.football;

import android.app.Application;

import com.garveno.controllerlayer.CommonDef;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.common.PreLoadData;
import org.renretro.darentalk.service.ServiceFactory;
import org.lanbevio.control.darentalk.DaRenDBAgent;
import org.lanbevio.control.darentalk.DataRequestController;
import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
import org.lanbevio.control.darentalk.download.DownLoader;
import org.lanbevio.control.darentalk.download.DownloadDataStoreAgent;
import org.lanbevio.control.darentalk.download.PeriodDataDownController;
import org.lanbevio.control.darentalk.playimp.PlayerAgent;
import org.lanbevio.control.darentalk.rc.RCDataController;
import org.lanbevio.control.darentalk.setting.SettingController;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		initAppFromHere();

	}
	
	public void initAppFromHere(){
		GlobalVar.globalContext = getApplicationContext();
		// 添加字段信息预加载
		PreLoadData.init(GlobalVar.globalContext);
		GlobalVar.gServiceFactory = new ServiceFactory(); 
		//初始化控制层
		ControllerManager.initControllers(getApplicationContext(), CommonDef.CLIENT_TYPE.DAREN_TALK);
		// 初始化PlayerAgent
		GlobalVar.gPlayerAgent = new PlayerAgent();
		// 初始化AudioPlayerController
		AudioPlayerController.getInstance().init(GlobalVar.globalContext,
				GlobalVar.gPlayerAgent);
		// 初始化数据库辅助类
		GlobalVar.gDBOperatorFactory = new DBOperatorFactory();
		GlobalVar.gDBOperatorFactory.init(getApplicationContext(), new DaRenDBAgent());
		// 数据库监测升级
		GlobalVar.gDBOperatorFactory.checkAndUpdate(getApplicationContext());
		// 初始化数据请求控制器及下载器
		GlobalVar.gDataRequestController = new DataRequestController();
		GlobalVar.gPeriodDataDownloader = new PeriodDataDownController();
		GlobalVar.gDownloader = new DownLoader();
		// 初始化单元数据下载器
		ControllerManager.getDownloadController().init(
				new DownloadDataStoreAgent(),
				GlobalVar.gPeriodDataDownloader);
		GlobalVar.gRCDataController=new RCDataController();
		// The flag is read negated: while isFirstStartUp returns false, mobile-network downloading
		// is switched on and the flag is then set to true, so the next check skips this block.
		if(!SettingController.isFirstStartUp(getApplicationContext())){
			SettingController.setMobileNetworkDownloadFromSetting(getApplicationContext(), true);
			SettingController.setIsFirstStartUp(getApplicationContext(), true);
		}
	}
	
}
