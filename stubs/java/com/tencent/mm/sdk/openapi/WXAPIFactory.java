// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. The WeChat app is looked up
// through the PackageManager (its version code stands for the API level it supports); a request
// goes to it as an intent to its package, with the request, the app id and the caller's package
// in the extras; handleIntent reads a request or response back from the extras of the intent
// that the WeChat app starts, and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
	/** The WeChat app's package. */
	private static final String WX_PACKAGE = "com.tencent.mm";
	/** Action of the intent that carries a request to the WeChat app. */
	private static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.openapi.SEND_REQ";
	private static final String KEY_APP_ID = "wx_app_id";
	private static final String KEY_CALLER_PACKAGE = "wx_caller_package";
	static final String KEY_COMMAND = "wx_command";
	static final String KEY_TRANSACTION = "wx_transaction";
	static final String KEY_ERR_CODE = "wx_err_code";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		WXApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			return getWXAppSupportAPI() >= 0;
		}

		/** The installed WeChat app's version code; -1 when it is not installed. */
		@Override
		public int getWXAppSupportAPI() {
			try {
				return mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return -1;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !isWXAppInstalled()) {
				return false;
			}
			Bundle bundle = new Bundle();
			req.toBundle(bundle);
			bundle.putString(KEY_APP_ID, mAppId);
			bundle.putString(KEY_CALLER_PACKAGE, mContext.getPackageName());
			Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WX_PACKAGE).putExtras(bundle)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || handler == null) {
				return false;
			}
			String command = extras.getString(KEY_COMMAND);
			if (BaseResp.COMMAND.equals(command)) {
				BaseResp resp = new BaseResp();
				resp.errCode = extras.getInt(KEY_ERR_CODE);
				handler.onResp(resp);
				return true;
			}
			if (BaseReq.COMMAND.equals(command)) {
				BaseReq req = new BaseReq();
				req.fromBundle(extras);
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
