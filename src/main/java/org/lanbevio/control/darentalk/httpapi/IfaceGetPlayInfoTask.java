/*
 * Requests the playable streams for one item from "index/stream" and parses the reply into a list
 * of PlayInfo entries, each holding a rate and a url. getUrl takes the item id as params[0]. paras
 * returns the list only when the status code is 0 and a data array is present.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.util.ArrayList;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.lanbevio.control.darentalk.modal.PlayInfo;
import org.json.JSONArray;
import org.json.JSONObject;

public class IfaceGetPlayInfoTask extends BaseIfaceDataTask {
	 
	@Override
	protected String getUrl(Context mContext, Object... params) {
		// Device and client values form the query, and params[0] must be present; it is appended
		// as mid without encoding.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("index/stream")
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
		.append("mid")
		.append("=")
		.append(params[0]);
		
		String requestUrl = urlBuffer.toString();
		DebugLog.log("IfaceGetPlayInfoTask","requestURL:"+requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		ArrayList<PlayInfo> playInfolist = null;
		
		// Null or Integer input skips parsing and returns null.
		if(obj != null && !(obj instanceof Integer)){
			String result = (String) obj;
			DebugLog.log("IfaceGetPlayInfoTask","IfaceGetPlayInfoTask","result = "+result);
			try {
				JSONObject resObj = new JSONObject(result);
				JSONArray dataObj = readArr(resObj, "data");
				JSONObject statusObj = readObj(resObj,"status");
				readObj(resObj,"msg");
				int respcode = readInt(statusObj,"status");
				// A non-zero status or a missing data array returns null; an empty data array
				// yields an empty list instead.
				if(respcode != 0){
					return null;
				}
				
				if(dataObj == null){
					return null;
				}
				
				if(dataObj != null){
					playInfolist = new ArrayList<PlayInfo>();
				}
				for(int i=0;i<dataObj.length();i++){
					PlayInfo pObj = new PlayInfo();
					// Each element must be a JSON object. A cast or parse failure is caught below
					// and turns the whole result into null.
					JSONObject jsonTObj = (JSONObject) dataObj.get(i);
					pObj.rate = readString(jsonTObj,"rate");
					pObj.url = readString(jsonTObj,"url");
					playInfolist.add(pObj);
				}

			} catch (Exception e) {
				e.printStackTrace();
				playInfolist = null;
			}
			 
		} 
		
		return playInfolist;
	}

}
