/*
 * Polls "system/getPush" for a push message and maps the reply into a PushMsg. Its set part
 * receives the delivery settings and its msg part the message content. paras returns null for a
 * missing body, an Integer or a non-zero status, and a PushMsg otherwise.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import org.renretro.darentalk.push.PushMsg;
import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.json.JSONException;
import org.json.JSONObject;

public class IfacePushMsgTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... params) {
		// req_type is fixed at 3 and type at json. fav_aid comes from params[0], unless
		// StringUtils.isEmptyArray(params, 1) is true, in which case it is blank.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("system/getPush")
		.append("?")
		.append("pcode")
		.append("=")
		.append(HCoreLib.param_mkey_phone)
		.append("&")
		.append("appver")
		.append("=")
		.append(HCoreLib.getClientVersion(mContext))
		.append("&")
		.append("id")
		.append("=")
		.append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("brand")
		.append("=")
		.append(StringUtils.encoding(Utility.getMobileModel())) 
		.append("&")
		.append("osver")
		.append("=")
		.append(Utility.getOSVersionInfo())
		.append("&")
		.append("req_type")
		.append("=")
		.append(3)
		.append("&")
		.append("fav_aid")
		.append("=")
		.append(StringUtils.isEmptyArray(params, 1) ? "" : params[0])
		.append("&")
		.append("type=json")
		.append("&")
		.append("uniqid")
		.append("=")
		.append(Utility.getMacAddress(mContext));
		
		String requestUrl = urlBuffer.toString();
		DebugLog.log("push_msg_log","IfacePushMsgTask","requestUrl = "+requestUrl);
		return requestUrl;
		
	}

	@Override
	public Object paras(Context mContext, Object obj) {		
		if(obj == null || obj instanceof Integer){
			return null;
		}
			
		String result = (String) obj;
		DebugLog.log("push_msg_log","IfacePushMsgTask","result = "+result);
			
		// Created before parsing because only JSONException is caught; in that case this object is
		// still returned with whatever fields were set before the failure.
		PushMsg mPushMsg = new PushMsg();
		
		try {
			JSONObject resObj = new JSONObject(result);
			JSONObject dataObj = readObj(resObj, "data");
			JSONObject statusObj = readObj(resObj,"status");
			readObj(resObj,"msg");
			int respcode = readInt(statusObj,"status");
			
			if(respcode != 0){
				return null;
			}
			
			// With no data object the status is still accepted, and the PushMsg is returned with
			// its fields as PushMsg itself sets them.
			if(dataObj != null){
				// open_type, next_timeinterval and status go to the settings part; the remaining
				// keys describe the message itself.
				mPushMsg.set.opentype = readInt(dataObj, "open_type");
				mPushMsg.set.msg_sep = readInt(dataObj, "next_timeinterval");
				mPushMsg.set.status = readInt(dataObj, "status");
				mPushMsg.msg.id = readInt(dataObj, "id");
				mPushMsg.msg.title = readString(dataObj, "title");
				mPushMsg.msg.content = readString(dataObj, "content");
				mPushMsg.msg.type_id = readInt(dataObj, "type_id");
				mPushMsg.msg.startdate = readString(dataObj, "start_date");
				mPushMsg.msg.enddate = readString(dataObj, "end_date");
			}
			
			DebugLog.log("push_msg_log","IfacePushMsgTask",mPushMsg.toString());
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPushMsg;
	}

}
