/*
 * Requests the tracks of one album, paged by msn and mnu, and parses the reply into a list of _T.
 * Unlike the album detail reply, data here is a JSON array with one object per track. paras
 * returns null for a null or Integer response, invalid JSON, a status other than 0, a missing data
 * array or any error while reading an entry. An empty array gives an empty list.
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
import org.lanbevio.control.darentalk.modal._T;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑音乐列表
 * 
 * index/musicList
 * 
 * ?devid=&pcode=&appver=&openudid=&uniqid=&brand=&albumId=&msn=&mnu=
 */
public class IfaceGetEpisodeListWithAlbumIdTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... obj) {
		// Same three arguments as the album detail request: albumId, msn and mnu.
		StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI()).append(
				"index/musicList").append("?")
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
				.append("&").append("albumId").append("=").append(obj[0])
				.append("&").append("msn").append("=").append(obj[1])
				.append("&").append("mnu").append("=").append(obj[2]);
		
		String requestUrl = sb.toString();

		DebugLog.log("IfaceGetAlbumDetailWithAlbumIdTask", "requestURL:"
				+ requestUrl);

		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		if (obj == null || (obj instanceof Integer)) {
			return null;
		} else {
			// A response that is not a String throws ClassCastException here, before the try
			// blocks.
			String result = (String) obj;

			DebugLog.log("IfaceGetAlbumDetailWithAlbumIdTask",
					"IfaceGetAlbumDetailWithAlbumIdTask", "result = " + result);

			JSONObject rootObj;
			try {
				rootObj = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			ArrayList<_T> episodelist = null;
			try {
				JSONArray dataObj = readArr(rootObj, "data");
				JSONObject statusObj = readObj(rootObj, "status");
				readObj(rootObj, "msg");

				int code = readInt(statusObj, "status");
				// A status other than 0 or no data array returns null rather than an empty list.
				if (code != 0 || dataObj == null) {
					return null;
				}

				// The list is created after the null check above, so the loop always has a list to
				// fill.
				if (dataObj != null) {
					episodelist = new ArrayList<_T>();
				}
				for (int i = 0; i < dataObj.length(); i++) {
					_T t = new _T();
					// Each element is cast to JSONObject; one element of another type throws and
					// discards the whole list.
					JSONObject jsonTObj = (JSONObject) dataObj.get(i);
					t._id = readInt(jsonTObj, "id");
					t.title = readString(jsonTObj, "title");

					t.img_large = readString(jsonTObj, "big_image");
					t.img_small = readString(jsonTObj, "small_image");

					t.desc = readString(jsonTObj, "desc");
					t.up = readInt(jsonTObj, "up");

					t.start_time = readString(jsonTObj, "start_time");
					t.end_time = readString(jsonTObj, "end_time");

					t.len = readInt(jsonTObj, "len");

					// play_time fills _dn, the same as in the album detail's music parsing.
					t._dn = readString(jsonTObj, "play_time");

					t.status = readString(jsonTObj, "status");
					t.time = readString(jsonTObj, "time");

					episodelist.add(t);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return episodelist;

		}
	}

}
