/*
 * Sends the app start-up request to "system/boot" and reads the reply into an InitApp holding the
 * status code, version details and the first start image. getUrl describes the device, network and
 * screen, plus an init_type taken from params[0]. Unlike the home and stream tasks, paras returns
 * an InitApp even when the server status is non-zero, so callers must check its respcode field.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.lanbevio.control.darentalk.modal.InitApp;
import org.json.JSONArray;
import org.json.JSONObject;

public class IfaceInitAppTask extends BaseIfaceDataTask {
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		// Only the device ID and the model are encoded. Resolution is requested by passing null to
		// Utility.getResolution.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("system/boot")
		.append("?")
		.append("devid")
		.append("=")
		.append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("pcode")
		.append("=")
		.append(HCoreLib.param_mkey_phone)
		.append("&")
		.append("appver")
		.append("=")
		.append(HCoreLib.getClientVersion(mContext))
		.append("&")
		.append("os")
		.append("=")
		.append(Utility.getOSVersionInfo())
		.append("&")
		.append("brand")
		.append("=")
		.append(StringUtils.encoding(Utility.getMobileModel()))
		.append("&")
		.append("net")
		.append("=")
		.append(NetWorkTypeUtils.getNetWorkType(mContext))
		.append("&")
		.append("resolution")
		.append("=")
		.append(Utility.getResolution(null))
		.append("&")
		.append("uniqid")
		.append("=")
		.append(Utility.getMacAddress(mContext))
		.append("&")
		.append("openudid")
		.append("=")
		.append(HCoreLib.getOpenUDID())
		.append("&")
		.append("init_type")
		.append("=")
		.append(params[0]);
		
		String requestUrl = urlBuffer.toString();
		DebugLog.log("IfaceInitAppTask","IfaceInitAppTask","requestUrl = "+requestUrl);
		return requestUrl;
		
	}

	@Override
	protected int getTimeOut() {
		// Same 5000 timeout value as the home request.
		return 5*1000;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		InitApp mInitApp = null;
		
		if(obj != null && !(obj instanceof Integer)){
			// Created before parsing, so a parse error below resets it to null, while server-side
			// failures still return it.
			mInitApp = new InitApp();
			
			String result = (String) obj;
			DebugLog.log("IfaceInitAppTask","IfaceInitAppTask","result = "+result);
			
			try {
				JSONObject resObj = new JSONObject(result);
				JSONObject dataObj = readObj(resObj, "data");
				JSONObject statusObj = readObj(resObj,"status");
				readObj(resObj,"msg");
				int respcode = readInt(statusObj,"status");
				// Stored first so that the early returns for a non-zero code or a missing data
				// object still report the code.
				mInitApp.respcode = respcode;
				if(respcode != 0){
					return mInitApp;
				}
				
				if(dataObj == null){
					return mInitApp;
				}
				 
				mInitApp.desc = readString(dataObj, "desc");
				mInitApp.flag = readString(dataObj, "flag");
				mInitApp.package_url = readString(dataObj, "package_url");
				// type falls back to 0 when it is absent.
				mInitApp.type = readInt(dataObj, "type",0);
				mInitApp.desc = readString(dataObj, "desc");
				mInitApp.version = readString(dataObj, "version");
				
				// startImages is read from the top level of the reply, not from data. Only the
				// first entry's pic is kept, and start is left untouched when the key is missing
				// or the array is empty.
				if(resObj.has("startImages")){
					JSONArray startImageObj = readArr(resObj, "startImages");
					if(startImageObj != null && startImageObj.length() > 0){
						JSONObject jsonTObj = (JSONObject) startImageObj.get(0);
						mInitApp.start.p_url = readString(jsonTObj, "pic");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				mInitApp = null;
			}
		} 

		return mInitApp;
	}

}
