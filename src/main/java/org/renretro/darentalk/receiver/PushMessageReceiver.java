/*
 * Handles boot and push-service broadcasts. On boot it turns on push-after-quit and starts the
 * background service. A push message's custom content is parsed as JSON into a map with at most
 * one entry, keyed by message type. The map then either triggers a period-data download or
 * downloads an APK. That APK's package name and signatures are checked against this app before a
 * notification offers to install it.
 */
package org.renretro.darentalk.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renretro.darentalk.football.BackgroundService;
import com.garveno.controllerlayer.upgrade.UpgradeController;
import com.garveno.corelib.R;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.JSONTools;
import com.garveno.corelib.utils.NetWorkTypeUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.push.PushMsgHandler;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /** TAG to Log */
    public static final String TAG = PushMessageReceiver.class
            .getSimpleName();
    

    /**
     * 接收百度云推送的啊Action
     */
    public static final String ACTION_PUSH_MSG = "org.renretro.darentalk.receiver.PushMessageReceiver";

    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE =  "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String RESPONSE_METHOD = "method";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_CONTENT = "content";

    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    protected static final String EXTRA_ACCESS_TOKEN = "access_token";

    private Context mContext;
    
    /** 目前支持的消息类型*/
    /* 自动更新周期数据 */
    public static final String MESSAGE_OPENTYPE_HOME_DATA = "1";
    
    // 应用升级
    public static final String MESSAGE_OPENTYPE_APP = "4";
    
    public static final int MESSAGE_OPENTYPE_NORMAL = 0;
    public static final int MESSAGE_OPENTYPE_ALBUM = 2;
    public static final int MESSAGE_OPENTYPE_WEB = 3;


    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(TAG, ">>> Receive intent: \r\n" + intent);
        mContext = context;
        // The app is flagged to accept push while quit before the background service is started.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {        	
        	PushMsgHandler.getInstance(GlobalVar.globalContext).setAppQuitCanPushMsg(true);
    		// setPackage makes the service intent explicit, which newer Android versions require
    		// for startService.
    		context.startService(new Intent(BackgroundService.class.getName()).setPackage(context.getPackageName()));
    		DebugLog.log(TAG, "PushMsgBroadCastReceiver", "BootBroadCastReceiver Receiver Message");
        } else if (intent.getAction().equals(ACTION_PUSH_MSG)) {
        	PushMsgHandler.getInstance(GlobalVar.globalContext).isAppQuitCanPushMsg();
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
        	// The type is read as an int extra and the custom content as a string, and both go to
        	// processPushMessage. Only the JSON in the string decides what happens.
        	DebugLog.log(TAG, "onMessage: " + intent.getExtras().getInt ("message_string"));
        	DebugLog.log(TAG, "EXTRA_EXTRA = " + intent.getStringExtra("extra_extra_custom_content"));
        	processPushMessage(context, intent.getExtras().getInt( "message_string" ), 
        											intent.getStringExtra("extra_extra_custom_content"));
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")){
        	// RECEIVE follows the same path as MESSAGE.
        	processPushMessage(context, intent.getExtras().getInt( "message_string" ), 
					intent.getStringExtra("extra_extra_custom_content"));
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){//不处理
        }
    }
    
    private void processPushMessage(Context ctx, int msgType, String extraMsg){
    	// An empty map, as with unparseable content, matches neither branch and does nothing.
    	// Since processMsg puts only one key, the order of these checks does not change the
    	// result.
    	HashMap<String, Object> result = processMsg(extraMsg);
    	if(result.containsKey(MESSAGE_OPENTYPE_HOME_DATA)){
    		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
    	} else if (result.containsKey( MESSAGE_OPENTYPE_APP)) {
    		// The URL arrives percent-encoded and is decoded before download, for example "%2F"
    		// becomes "/" and "+" becomes a space. The one-argument decode uses the platform
    		// default charset.
    		final String updateUrl = URLDecoder.decode((String) result.get( MESSAGE_OPENTYPE_APP ));
    		upgradeApp( ctx, updateUrl );
    	}
    }
    
    private HashMap<String, Object> processMsg(String msg) {
        	HashMap<String, Object> result = new HashMap<String, Object>();
            JSONObject resObj;

            try {
                // Malformed JSON, or any other exception while reading, is caught below and leaves
                // the map empty.
                resObj = new JSONObject(msg);

                // If both keys are present, the app-upgrade key wins and the home-data entry is
                // not added.
                if (resObj.has(PushMessageReceiver.MESSAGE_OPENTYPE_APP)) {
                    String updateUrl = JSONTools.readString(resObj, PushMessageReceiver.MESSAGE_OPENTYPE_APP);
                    result.put(PushMessageReceiver.MESSAGE_OPENTYPE_APP, updateUrl);
                } else if (resObj.has(PushMessageReceiver.MESSAGE_OPENTYPE_HOME_DATA)) {
                    // For home data the stored value is the "period_id" field, not the value under
                    // key "1"; processPushMessage only checks that the key exists.
                    String period_id = JSONTools.readString(resObj, "period_id" );
                    result.put(PushMessageReceiver.MESSAGE_OPENTYPE_HOME_DATA, period_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }
    
    private void upgradeApp(final Context ctx, String apkUrl) {
        // The download goes to a file named darentalk.apk and uses the application context. ctx is
        // used only for the package check, the notification service and the PendingIntent.
        new UpgradeController(GlobalVar.globalContext).downloadApp(GlobalVar.globalContext, "darentalk.apk", apkUrl, new AbstractTask.CallBack() {
            
            @Override
            public void callBack(int responseCode, Object responseData) {
                // A result that is not a File, including null, ends here with nothing shown;
                // responseCode is not looked at.
                if (responseData == null || !(responseData instanceof File)) {
                    return ;
                }
                // The install prompt appears only for an archive that carries this app's package
                // name and matching signatures.
                if (!isUpdateOfThisApp(ctx, (File) responseData)) {
                    DebugLog.log(TAG, "downloaded package does not match this application");
                    return ;
                }
                
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile((File) responseData), "application/vnd.android.package-archive");
                NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.ic_launcher, "达人说新版本发布了！", System.currentTimeMillis());
                // Tapping the notification fires this install intent.
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, install, 0);
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, "达人说 品相");
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, "达人说新版本发布了！");
                notification.contentIntent = pi;
                // The notify id is the fixed resource id of apk_update_tip, so a later upgrade
                // notification replaces an earlier one instead of stacking.
                nm.notify(com.renretro.darentalk.football.R.string.apk_update_tip, notification);
            }
        });
    }

    /**
     * Returns true when the archive's package name equals this app's and its signature array
     * equals the installed one, or when the archive reports no signatures.
     */
    private static boolean isUpdateOfThisApp(Context ctx, File apk) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // A null result means the file could not be read as a package.
            if (archive == null || !ctx.getPackageName().equals(archive.packageName)) {
                return false;
            }
            if (archive.signatures == null || archive.signatures.length == 0) {
                // 部分系统版本不返回安装包签名，此时由系统安装器校验签名
                return true;
            }
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures one by one in order, so the count and the
            // order must both match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            // Any failure, such as this app's own package info not being found, counts as no
            // match.
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * WIFI and MOBILE_3G give true, OFF and MOBILE_2G give false, and any other status, OTHER
     * included, gives true.
     */
    private boolean checkNetWorkForPushMsg(Context mContext) {
 	   boolean mHasNetWork = false;
 	   NetWorkTypeUtils.NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(mContext); 
 	   if ((mNetworkStatus == NetWorkTypeUtils.NetworkStatus.WIFI) || //wifi
 		   (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_3G)) {//3G
 		   mHasNetWork = true;
 	   } else if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
 		   mHasNetWork = false;
 	   } else if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_2G) {//2G
 		   mHasNetWork = false;
 	   } else {
 		   mHasNetWork = true;
 	   }
 	   return mHasNetWork;
    }

}
