/*
 * Acts on system broadcasts for a player app that also downloads files, and onReceive picks a
 * handler by intent action. A network change is mapped to a status that cancels, stops or resumes
 * downloads. Mounting or unmounting storage shows a toast and tells the download controller. Call
 * broadcasts pause audio and resume it once the call ends. The pause flag is static because the
 * pause and the resume arrive in separate receiver instances, and both need to see it.
 */
package org.renretro.darentalk.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.UIUtils;

import org.renretro.darentalk.common.GlobalVar;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.lanbevio.control.darentalk.setting.SettingController;

public class BroadcastReceiverAgent extends BroadcastReceiver {
    
    public static final int DOWNLOAD_UI_FLAG = 1;
    
    /**
     * getClass() makes the tag the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    private Context mContext;

    private KeyguardManager mKeyguardManager;

    private TelephonyManager mTelephonyManager;

    private ConnectivityManager mConnectivityManager;
    
    /**
     * The last status that was a connected type; downloadHandle never stores OFF or OTHER here.
     */
    private NetWorkTypeUtils.NetworkStatus mCurrentStatus;
    
    private int uiFlag;

    // Set when a call pauses playback, cleared when the call is over and playback goes on. Static,
    // since a new receiver is made for each broadcast.
    private static boolean sPausedForCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The services are fetched again on every broadcast because the fields belong to this
        // instance; the call handler reads mTelephonyManager later in the same onReceive call.
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivityManager.getActiveNetworkInfo();

        // Any action not listed here falls through with no work, and so does
        // ACTION_BOOT_COMPLETED.
        if ((intent.getAction()).equals(Intent.ACTION_SCREEN_OFF)) {
            mKeyguardManager.inKeyguardRestrictedInputMode();
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // 解屏及亮屏广播不处理
        } else if ((intent.getAction()).equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化广播
            onNetChangeReceive(context, intent);
        } else if ((intent.getAction()).equals(Intent.ACTION_NEW_OUTGOING_CALL)) {// 外拨
            onPhoneCallOutReceive(context, intent);
        } else if ((intent.getAction()).equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {// 电话
            onPhoneCallInReceive(context, intent);
        } else if ((intent.getAction()).equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            onSDCardUnmounted(context);
        } else if ((intent.getAction()).equals(Intent.ACTION_MEDIA_MOUNTED)) {
            onSDCardMounted(context);
        } else if ((intent.getAction()).equals(Intent.ACTION_BOOT_COMPLETED)) {
        }
    }
    
    private void onNetChangeReceive(Context context, Intent intent) {
        downloadHandle(context);
    }
    
    private void onSDCardUnmounted(Context context) {
        UIUtils.toast(context, R.string.phone_download_sdcard_unmounted);
        ControllerManager.getDownloadController().onSDCardUnmounted();
    }
    
    private void onSDCardMounted(Context context) {
        UIUtils.toast(context, R.string.phone_download_sdcard_mounted);
        ControllerManager.getDownloadController().onSDCardMounted();
    }
    
    private void onPhoneCallInReceive(Context context, Intent intent) {
        // The state is read from TelephonyManager rather than from the intent's extras.
        switch (mTelephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
            // Ringing and answering both go through the pause path, which sets the flag only if
            // audio is playing at that moment.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 响铃及通话中暂停播放
                onPhoneCallOutReceive(context, intent);
                break;
            // Playback resumes only when a call paused it, so audio the user stopped before the
            // call stays stopped.
            case TelephonyManager.CALL_STATE_IDLE:
                // 通话结束，继续播放因电话暂停的内容
                if (sPausedForCall) {
                    sPausedForCall = false;
                    PlayerController.getInstance().play();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Outgoing calls and ringing/off-hook share this method. For example, audio is playing and the
     * phone rings: it pauses and the flag becomes true. Answering then gives OFFHOOK, but
     * isPlaying is false, so the flag stays true. Hanging up gives IDLE, and play() resumes the
     * audio.
     */
    private void onPhoneCallOutReceive(Context context, Intent intent) {
        // 找到正在播放的filelist，如果有，则暂停，通话结束后再播放。
        if (AudioPlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pause();
            sPausedForCall = true;
        }
    }
    
    private void downloadHandle(Context context) {
        NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        DebugLog.log(TAG, "network change, status:" + status + ", last status:" + mCurrentStatus);
        
        // On 2G or 3G, running tasks are cancelled unless the setting allows mobile downloads.
        // When it does allow them, nothing is changed, so downloads are not resumed here on
        // mobile.
        if (NetWorkTypeUtils.NetworkStatus.MOBILE_2G == status || NetWorkTypeUtils.NetworkStatus.MOBILE_3G == status) {
            boolean allowUseMobile = SettingController.allowMobileNetworkDownloadFromSetting(GlobalVar.globalContext);
            if (!allowUseMobile) {
                ControllerManager.getDownloadController().cancelAllRunnungTask();
            }
        } else if (status == NetWorkTypeUtils.NetworkStatus.OFF || status == NetWorkTypeUtils.NetworkStatus.OTHER) {
            // A status that matches none of these branches causes no download action.
            ControllerManager.getDownloadController().onNetworkOff();
        } else if (status == NetWorkTypeUtils.NetworkStatus.WIFI) {
            ControllerManager.getDownloadController().onNetworkResume();
        } 
        
        // OFF and OTHER are skipped, so mCurrentStatus keeps the last connected type across a
        // drop.
        if (status != NetWorkTypeUtils.NetworkStatus.OFF && status != NetWorkTypeUtils.NetworkStatus.OTHER) {
            mCurrentStatus = status;
        }
    }
    
}
