/*
 * Posts a user comment through "user/addComment" with the type, target id and text given by the
 * caller, and reduces the reply to a success marker. paras returns the boxed status 0 on success
 * and null when the server reports failure or sends no data object.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.net.URLEncoder;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.json.JSONObject;

public class IfaceUserCommentTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... params) {
		// params[0] and params[1] are appended as type and typeId, and params[2] must be a String.
		// The comment text is URL-encoded with the one-argument URLEncoder.encode, which uses the
		// platform default charset. The token parameter carries the same encoded device ID as
		// devid.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("user/addComment")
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
		.append("token")
		.append("=")
		.append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("type")
		.append("=")
		.append(params[0])
		.append("&")
		.append("typeId")
		.append("=")
		.append(params[1])
		.append("&")
		.append("content")
		.append("=")
		.append(URLEncoder.encode((String)params[2]));
		 
		String requestUrl = urlBuffer.toString();
		DebugLog.log("IfaceUserCommentTask","requestURL:"+requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		// The input is cast to String with no null or Integer check, unlike the other tasks.
		String result = (String) obj;
		DebugLog.log("IfaceUserCommentTask","IfaceUserCommentTask","result = "+result);
			
		try {
			JSONObject resObj = new JSONObject(result);
			JSONObject dataObj = readObj(resObj, "data");
			JSONObject statusObj = readObj(resObj,"status");
			readObj(resObj,"msg");
			int respcode = readInt(statusObj,"status");
			// Success requires both status 0 and a data object.
			if(respcode != 0 || dataObj == null){
				obj = null;
			}else{
				obj = respcode;
			}
		} catch (Exception e) {
			// If parsing throws, obj keeps its original value and the unparsed response is
			// returned.
			e.printStackTrace();
		}
		return obj;
	}

}
