/*
 * Holds controller singletons in static fields and builds them once at startup for a given client
 * type. initControllers stores the global context and sets up OpenUDID, and the DAREN_TALK setup
 * then creates the bitmap memory cache, the database queue controller and the download controller.
 * Callers must run initControllers before reading getsDBQueueController or getDownloadController,
 * which stay null until a setup that creates them has run. The client type is static, so
 * setClientType on any instance changes it for all of them.
 */
package com.garveno.controllerlayer;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garveno.controllerlayer.filedownload.DownloadController;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.core.common.Constants;
import com.garveno.corelib.core.controller.DBQueueController;
import com.garveno.corelib.imgcache.CacheFactory;

/**
 * 控制层管理器，主要负责管理控制层（Controller new对象管理，初始化等工作）
 * <p/>
 * new对象管理：一般情况下，Controller 只有一个实例，负责管理Model。因此建议在程序初始化时生成实例并管理，如果在 非 初始化状态下生成代理，使用完毕后，请销毁。
 */
public class ControllerManager {

    /**
     * Defaults to BASE_LINE_PHONE, whose setup creates no controllers, so the one-argument
     * initControllers leaves the static controllers null unless setClientType was called first.
     */
    private static CommonDef.CLIENT_TYPE mClientType = CommonDef.CLIENT_TYPE.BASE_LINE_PHONE;
    public void setClientType(CommonDef.CLIENT_TYPE clientType) {
		ControllerManager.mClientType = clientType;
	}
	
	public CommonDef.CLIENT_TYPE getClientType() {
		return mClientType;
	}
    /** 参数 mkey_phone */
    public static String param_mkey_phone = "";
	
	
	/** 数据库控制 */
	private static DBQueueController sDBQueueController;
	
	/** 文件下载相关控制 */
	private static DownloadController sDownloadController;
	
	/** 设置屏幕相关信息 */
	public static DisplayMetrics sDisplayMetrics;

    public static DBQueueController getsDBQueueController() {
        return sDBQueueController;
    }

    public static void setsDBQueueController(DBQueueController sDBQueueController) {
        ControllerManager.sDBQueueController = sDBQueueController;
    }

    public static DownloadController getDownloadController() {
        return sDownloadController;
    }

    /**
	 * controller层初始化.<br>
	 * 
	 * @param context
	 *            上下文context
	 */
	public static void initControllers(Context context) {
		initControllers(context,mClientType);
	}
	
	/**
	 * The switch reads the argument, not mClientType. The
	 * context is stored before the OpenUDID step.
	 */
	public static void initControllers(Context context,CommonDef.CLIENT_TYPE clientType) {
		HCoreLib.s_globalContext = context;
		
		
		HCoreLib.initOpenUDID(context);
		// BASE_LINE_PHONE and any unlisted type get only the context and OpenUDID setup done
		// above.
		switch (clientType) {
        case BASE_LINE_PHONE:
            break;
        case ITAO_CAMERA:
            HCoreLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
        	initItaoCamera(context);
        case DAREN_TALK:
            initDarenTalk(context);
            break;

        default:
            break;
        }
	}
	
	/**
	 * 初始化DarenTalk项目控制层
	 * @param context
	 */
	private static void initDarenTalk(Context context){
        // 取得缓存工具
        HCoreLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
        // Assigning here replaces any cache reference HCoreLib already held, so a second
        // initControllers swaps in a new cache.
        HCoreLib.mImageCacheManager = CacheFactory.creator(CacheFactory.TYPE_BITMAP_MEMORY, context);
        
        sDBQueueController = new DBQueueController();
        sDBQueueController.init();
        //下载器
        sDownloadController=new DownloadController(context);
	}

	/**
	 * 初始化原手机项目控制层
	 * @param context
	 */
	private static void initBaseLinePhone(Context context) {
		
	}
	private static void initItaoCamera(Context context){

	}

}
