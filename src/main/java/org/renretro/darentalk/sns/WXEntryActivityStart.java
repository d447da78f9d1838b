/*
 * Passes a WeChat share request on: the extras bundle of the launching or newest intent is rebuilt
 * into a SendMessageToWX.Req and sent through IWXAPI. Without extras, it shows a failure toast and
 * closes. A flag that is set in onCreate and cleared in onPause lets the page survive only its
 * first resume, so it closes when the user comes back to it, for example from WeChat.
 */
package org.renretro.darentalk.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renretro.darentalk.football.R;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.UITools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.renretro.darentalk.common.GlobalVar;

public class WXEntryActivityStart extends Activity {
    /**
     * True from onCreate until the first onPause; onResume closes the activity once it is false.
     */
    private boolean mNewActivityFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewActivityFlag = true;
        setContentView(R.layout.weixin_layout);
        
        DebugLog.log("weixin", "WXEntryActivityStart onCreate");
        shareToWeixin();
        DebugLog.log("weixin", "WXEntryActivityStart onCreate");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("weixin", "WXEntryActivityStart onDestroy");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 仅保留新建后的第一次onResume，之后再次回到此页面时直接关闭
        if (! mNewActivityFlag){
            finish();
        }
        DebugLog.log("weixin", "WXEntryActivityStart onResume mNewActivityFlag:" + mNewActivityFlag);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared when another screen, such as WeChat, comes to the front, so the next onResume
        // finishes this page.
        mNewActivityFlag = false;
        DebugLog.log("weixin", "WXEntryActivityStart onPause");
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // shareToWeixin reads getIntent, so the new share request replaces the one it was started with.
        setIntent(intent);
        DebugLog.log("weixin", "WXEntryActivityStart onNewIntent");
        shareToWeixin();
    }
    
    private void shareToWeixin(){
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An intent without extras has nothing to share.
        if (null == bundle){
            DebugLog.log("weixin", "WXEntryActivityStart onCreate bundle == null");
            UITools.showToast(this, R.string.weixin_toast_share_failed);
            finish();
            
        }else{
            // A new API handle is made on each share, using the application context instead of
            // this activity.
            IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, "YOUR_WEIXIN_APP_ID", false);
            // The request is rebuilt from the bundle, so the sender must have written it in the
            // form the SDK reads back.
            SendMessageToWX.Req req = new SendMessageToWX.Req(bundle);
            // The result is only logged; the activity stays open either way and closes on a later
            // resume.
            if (api.sendReq(req)){
                DebugLog.log("weixin", "WXEntryActivityStart onCreate sendReq true");
            }else{
                DebugLog.log("weixin", "WXEntryActivityStart onCreate sendReq false");
            }
            
        }
    }

}
