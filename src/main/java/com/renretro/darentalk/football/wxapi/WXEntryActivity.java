/*
 * Receives callbacks from the WeChat SDK. Each incoming intent, whether at creation or through
 * onNewIntent, is passed to a freshly created IWXAPI, whose handleIntent dispatches to onReq or
 * onResp on this activity. A request from WeChat opens the welcome page, while a response such as
 * a share result is shown as a toast and then closes the activity. The API is built on
 * GlobalVar.globalContext, which the application sets at startup.
 */
package com.renretro.darentalk.football.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;
import com.garveno.corelib.debug.DebugLog;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.renretro.darentalk.common.GlobalVar;

/**
 * 微信相关回调界面, 处理来自第三方微信的回调等操作.
 *
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String SHARE_TYPE = "share_type";
    private static final String TAG = "weixin";
	private static final String APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.log(TAG, "onCreate getIntent() :" + this.getIntent());
		super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, APP_ID, false);
		
		
		// A true result is only logged; whether the activity finishes is decided by the onReq and
		// onResp callbacks, not here.
		if (api.handleIntent(this.getIntent(), this)) {
			DebugLog.log(TAG, "onCreate handle");
		}
	}

	@Override
	protected void onDestroy() {
		DebugLog.log(TAG, "onDestroy getIntent() :" + this.getIntent());
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.log(TAG, "onNewIntent getIntent() :" + this.getIntent());
		super.onNewIntent(intent);
        
        IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, APP_ID, false);
        
        // Handles the new intent passed in rather than getIntent(), which still returns the
        // original intent because setIntent is not called.
        if (api.handleIntent(intent, this)) {
            DebugLog.log(TAG, "onNewIntent handle");
        }
	}

	@Override
	public void onReq(BaseReq req) {
	    DebugLog.log(TAG, "dragon onReq");
	    Intent intent = new Intent();
	    // Any request opens WelcomeActivity whatever its type, and then this activity closes.
	    intent.setClass(this, WelcomeActivity.class);
	    startActivity(intent);
	    finish();
	}

	@Override
	public void onResp(BaseResp resp) {
	    DebugLog.log(TAG, " onResp ");
		// Only the denied, cancelled and success codes show a toast; any other code is just
		// logged.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		    DebugLog.log(TAG, "dragon onResp ERR_AUTH_DENIED");
            // 分享失败
		    Toast.makeText(this, R.string.weixin_toast_share_failed, Toast.LENGTH_SHORT).show();
		    break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		    DebugLog.log(TAG, "dragon onResp ERR_USER_CANCEL");
            // 取消分享
            Toast.makeText(this, R.string.weixin_toast_share_cancel, Toast.LENGTH_SHORT).show();
            break;
		case BaseResp.ErrCode.ERR_OK:
		    DebugLog.log(TAG, "dragon onResp ERR_OK");
            // 分享成功
            Toast.makeText(this, R.string.weixin_toast_share_success, Toast.LENGTH_SHORT).show();
            break;
		default:
		    DebugLog.log(TAG, "dragon onResp default");
			break;
		}
        // Runs for every code, so the activity closes after each response.
        finish();
	}
	
     
}
