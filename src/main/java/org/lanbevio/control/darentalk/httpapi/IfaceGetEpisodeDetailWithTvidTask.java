/*
 * Requests one track's details by its id and parses the reply into a single _T. getUrl appends
 * device and client parameters and obj[0], unencoded, as mid. paras returns null for a null or
 * Integer response, unparseable JSON, a status other than 0, a missing data object or any error
 * while reading fields; otherwise it copies the track fields from data.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.lanbevio.control.darentalk.modal._T;
import org.json.JSONObject;

/**
 * 音乐详情
 * 
 * index/musicDetail
 * 
 * 参数 ?devid=&pcode=&appver=&openudid=&uniqid=&brand=&mid=
 */
public class IfaceGetEpisodeDetailWithTvidTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... obj) {
		StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI()).append(
				"index/musicDetail").append("?")
				.append("devid").append("=")
				.append(StringUtils.encoding(Utility.getIMEI(mContext)))
				.append("&").append("pcode").append("=")
				.append(HCoreLib.param_mkey_phone).append("&")
				.append("appver").append("=")
				.append(HCoreLib.getClientVersion(mContext)).append("&")
				.append("openudid").append("=")
				.append(HCoreLib.getOpenUDID()).append("&")
				.append("uniqid").append("=")
				.append(Utility.getMacAddress(mContext)).append("&")
				.append("brand").append("=")
				.append(StringUtils.encoding(Utility.getMobileModel()))
				.append("&").append("mid").append("=").append(obj[0]);

		String requestUrl = sb.toString();

		DebugLog.log("IfaceGetEpisodeDetailInfoTask", "requestURL:"
				+ requestUrl);

		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (obj == null || (obj instanceof Integer)) {
			return null;
		} else {
			_T tObj = new _T();
			// A response that is not a String throws ClassCastException here, outside the try
			// blocks.
			String result = (String) obj;

			DebugLog.log("IfaceGetEpisodeDetailInfoTask",
					"IfaceGetEpisodeDetailInfoTask", "result = " + result);

			JSONObject rootObj;
			try {
				rootObj = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			try {
				JSONObject dataObj = readObj(rootObj, "data");
				JSONObject statusObj = readObj(rootObj, "status");
				readObj(rootObj, "msg");

				int code = readInt(statusObj, "status");
				if (code != 0 || dataObj == null) {
					return null;
				}
				// Unlike the list parsers, play_time fills duration here rather than _dn, and len
				// is not read.
				tObj._id = readInt(dataObj, "id", 0);
				tObj.title = readString(dataObj, "title");
				tObj.desc = readString(dataObj, "desc");

				tObj.duration = readString(dataObj, "play_time");

				tObj.start_time = readString(dataObj, "start_time");
				tObj.end_time = readString(dataObj, "end_time");

				tObj.img_small = readString(dataObj, "small_image");
				tObj.img_large = readString(dataObj, "big_image");

				tObj.status = readString(dataObj, "status");
				tObj.time = readString(dataObj, "time");

				tObj.up = readInt(dataObj, "up");
				tObj.down = readInt(dataObj, "down");

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Reached only when every field read succeeded, since the catch above returns null.
			return tObj;

		}
	}

}
