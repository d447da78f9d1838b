package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;

/**
 * Sends an up action (a like) for one item via user/up. params[0] is type and params[1] is
 * typeId, and both are required.
 */
public class IfaceUserRevokeLikeTask extends BaseIfaceDataTask {
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("user/up")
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
		.append("openudid")
		.append("=")
		.append(HCoreLib.getOpenUDID())
		.append("&")
		.append("uniqid")
		.append("=")
		.append(Utility.getMacAddress(mContext))
		.append("&")
		.append("brand")
		.append("=")
		.append(StringUtils.encoding(Utility.getMobileModel()))
		.append("&")
		.append("type")
		.append("=")
		.append(params[0])
		.append("&")
		.append("typeId")
		.append("=")
		.append(params[1]);
		
		String requestUrl = urlBuffer.toString();
		DebugLog.log("IFACE_USER_LIKE","requestURL:"+requestUrl);
		return requestUrl;
	}
 
	/**
	 * The body is not parsed, so the status is never checked. Any String response is passed
	 * through as is, and null or an Integer becomes null.
	 */
	@Override
	public Object paras(Context mContext, Object obj) {
		if(obj == null || obj instanceof Integer){
			obj = null;
		}
		return obj;
	}

}
