/*
 * Process-wide static holder for handler message codes, the application context, factories and
 * controllers, and playback and navigation state shared between screens. Most fields start as null
 * or -1 and are filled in elsewhere. Nothing here synchronizes access.
 */
package org.renretro.darentalk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.renretro.darentalk.service.ServiceFactory;
import org.renretro.darentalk.ui.imp.FragmentFactory;
import org.renretro.darentalk.ui.imp.HomeFragment;
import org.lanbevio.control.darentalk.BootImageController;
import org.lanbevio.control.darentalk.DataRequestController;
import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
import org.lanbevio.control.darentalk.download.DownLoader;
import org.lanbevio.control.darentalk.download.DownloadDataController;
import org.lanbevio.control.darentalk.download.PeriodDataDownController;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.modal.RC;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.playimp.PlayerAgent;
import org.lanbevio.control.darentalk.rc.RCDataController;

public class GlobalVar {

    /**
     * These codes are posted to gHandler by the home list adapter. UPDATE_TITLE carries the album
     * title as the message obj.
     */
    public static final int MAINACTIVITY_HANDLER_UPDATE_TITLE = 20;

    public static final int MAINACTIVITY_HANDLER_PLAY = 21;

    public static final int MAINACTIVITY_HANDLER_PAUSE = 22;

    /**
     * Must be set before DaRenTalkConfig or PreLoadData is first used, because their static
     * initializers read it.
     */
    public static Context globalContext = null; // 全局Context

    /**
     * A mutable copy of the value 6 that ConstantDef and DaRenTalkConfig also define as
     * CHANNEL_ID.
     */
    public static int CHANNEL_ID = 6;

    /**
     * The only factory created when the class loads, so the pager adapter can ask it for fragments
     * without any setup step.
     */
    public static FragmentFactory gFragmentFactory = new FragmentFactory();

    public static ServiceFactory gServiceFactory = null;

    public static PlayerAgent gPlayerAgent = null;

    public static DBOperatorFactory gDBOperatorFactory = null;

    public static DownLoader gDownloader = null;

    public static DataRequestController gDataRequestController = null;

    public static RCDataController gRCDataController = null;
    // 播放记录缓存器
    public static HashMap<Integer, RC> gRCMap = null;

    /** 下载逻辑的控制器 */
    public static DownloadDataController gDownloadDataController = null;

    /** 闪屏页数据控制器 */
    public static BootImageController gBootImageController = null;

    /** 定时下载数据控制器 */
    public static PeriodDataDownController gPeriodDataDownloader = null;


    // 主Handler
    public static Handler gHandler = null;

    // 现在播放的专辑
    public static _A mCurrentDetailAlbum = null;


    // 详情页跳转来源
    public static int mPageIndexFrom = -1;

    // 为了测试所需，所有应用中的Activity
    public static Activity gTestActivity = null;

    public static Handler gHomeHandler = null;
    
    // 当前预加载是否完成
    public static boolean gIsDownloadFinished = false;

    public static HomeFragment gHomeFragment = null;

    public static HomeData gHomeData = null;

    public static HomeData gPushHomeData = null;

    /**
     * The play button on a home row sets this to that row's position. The value is -1 until then.
     */
    public static int gHomelistDataIndex = -1;
    
}
