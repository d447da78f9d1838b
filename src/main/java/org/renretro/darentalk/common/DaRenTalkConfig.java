/*
 * Collects app-wide constants, and the notification texts are all built from the app name. That
 * name is read from resources when the interface is first initialized, so GlobalVar.globalContext
 * must be set before any field here is first used, or initialization throws.
 */
package org.renretro.darentalk.common;

import com.garveno.corelib.R;

public interface DaRenTalkConfig {

    /** 应用的名称 */
    public static final String appName = GlobalVar.globalContext.getResources().getString(R.string.app_name);

    /** 推送消息中的title信息 */ 
    public static final String ContentTitle = appName;

    /** 推送消息中的text信息 */
    public static final String ContentText = appName;

    /** 推送消息中的text信息 */
    public static final String NewContentText = appName + " 新一期来了 快来听听看！";

    /** 推送消息中的提示文字 */
    public static final String  TickleText = appName ;



    /**
     * The icon comes from the app's own R class, while appName above comes from the core library's
     * R.
     */
    public static final int   NotificationIconResId = com.renretro.darentalk.football.R.drawable.icon_launcher_football ;

    //for sina share
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_WEIBO_FOLLOW_ID = "";
    public static final String SINA_WEIBO_FOLLOW_NICKNAME = "示例用户";
    
    public final static String WEIXIN_SHARE_APP_ID="YOUR_WEIXIN_APP_ID";
    
    /**
     * Asset file that PreLoadData reads to seed the saved home data.
     */
    public final static String Default_json = "daren_football.json";
    
    /**
     * PreLoadData registers this album id as the one backed by a bundled audio resource.
     */
    public final static int Default_Album_id = 28;

    public static final int CHANNEL_ID = 6;
    
    public static final String WEIXIN_MAIN_PROJECT_PACKAGE_NAME = "com.renretro.darentalk.life";
}
