/*
 * Requests one album's details by id with paging values msn and mnu, and parses the JSON reply
 * into an _A with its track list. getUrl appends device and client parameters, then obj[0], obj[1]
 * and obj[2] without encoding. paras rejects a null or Integer response, parses the root object,
 * requires status.status to be 0 and a data object, copies the album fields from data, and builds
 * the _T list from the root-level music array. Any exception while parsing is printed and turns
 * into null.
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
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑详情
 * 
 * index/albumDetail
 * 
 * ?devid=&pcode=&appver=&openudid=&uniqid=&brand=&albumId=&msn=&mnu=
 */
public class IfaceGetAlbumDetailWithAlbumIdTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... obj) {
		// The obj values are appended by their toString form with no URL encoding, so they must
		// already be URL-safe, such as numeric ids.
		StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI()).append(
				"index/albumDetail").append("?")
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
				.append("&")
				.append("albumId").append("=").append(obj[0]).append("&")
				.append("msn").append("=").append(obj[1]).append("&")
				.append("mnu").append("=").append(obj[2]);


		String requestUrl = sb.toString();

		DebugLog.log("IfaceGetAlbumDetailWithAlbumIdTask", "requestURL:"
				+ requestUrl);

		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		// A null or Integer in place of the response text means the request failed, and both give
		// null.
		if (obj == null || (obj instanceof Integer)) {
			return null;
		} else {
			_A videoObj = new _A();
			// This cast is outside the try blocks, so any other non-String response throws
			// ClassCastException to the caller.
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
				// A status other than 0 or no data object returns null instead of a partly filled
				// album.
				if (code != 0 || dataObj == null) {
					return null;
				}
				// Only id is read with an explicit default of 0; the other fields use the default
				// values of the base class readers.
				videoObj._id = readInt(dataObj, "id", 0);
				videoObj.tit = readString(dataObj, "title");
				videoObj.sub_tit = readString(dataObj, "sub_title");
				videoObj.desc = readString(dataObj, "desc");
				videoObj.img_small = readString(dataObj, "small_image");
				videoObj.img_large = readString(dataObj, "big_image");
				// Several JSON keys differ from the field names, for example tvs fills _tvs, ps
				// fills p_s and ma fills main_actor.
				videoObj._tvs = readInt(dataObj, "tvs");
				videoObj.p_s = readInt(dataObj, "ps");
				videoObj.duration = readString(dataObj, "play_time");
				videoObj.sc = readString(dataObj, "sc");
				videoObj.vt = readInt(dataObj, "vt");
				videoObj.up = readInt(dataObj, "up");
				videoObj.down = readInt(dataObj, "down");
				videoObj.tag = readString(dataObj, "tag");
				videoObj.rec_tag = readString(dataObj, "rec_tag");
				videoObj.director = readString(dataObj, "director");
				videoObj.main_actor = readString(dataObj, "ma");
				videoObj.actors = readString(dataObj, "actors");
				videoObj.ct = readString(dataObj, "ct");
				videoObj.year = readString(dataObj, "year");
				videoObj.tvfcs = readString(dataObj, "tvfcs");
				videoObj.a_pro = readString(dataObj, "a_pro");
				videoObj.tv_pro = readString(dataObj, "tv_pro");
				videoObj.tv_ss = readString(dataObj, "tv_ss");
				videoObj.tv_pha = readString(dataObj, "tv_pha");
				videoObj.k_word = readString(dataObj, "k_word");
				videoObj.cn_year = readString(dataObj, "cn_year");
				videoObj.ip = readInt(dataObj, "ip");
				videoObj.pc = readInt(dataObj, "pc");
				videoObj.dl = readInt(dataObj, "dl");
				videoObj.t_pc = readInt(dataObj, "t_pc");
				videoObj.clm = readString(dataObj, "clm");
				videoObj.is_h = readInt(dataObj, "is_h");

				// The track list is read from the root object under "music", not from inside
				// "data". Without it the album keeps _tv null.
				JSONArray tvsetObj = readArr(rootObj, "music");
				if (tvsetObj != null) {
					videoObj._tv = new ArrayList<_T>();
				}
				for (int i = 0; tvsetObj != null && i < tvsetObj.length(); i++) {
					_T t = new _T();
					// Each music entry must be a JSON object; any other element makes this cast
					// throw, and the whole album result becomes null.
					JSONObject jsonTObj = (JSONObject) tvsetObj.get(i);
					t._id = readInt(jsonTObj, "id");
					t.title = readString(jsonTObj, "title");

					t.img_large = readString(jsonTObj, "big_image");
					t.img_small = readString(jsonTObj, "small_image");

					t.desc = readString(jsonTObj, "desc");
					t.up = readInt(jsonTObj, "up");

					t.start_time = readString(jsonTObj, "start_time");
					t.end_time = readString(jsonTObj, "end_time");

					t.len = readInt(jsonTObj, "len");

					// Here a track's play_time fills _dn, while the album's own play_time fills
					// duration.
					t._dn = readString(jsonTObj, "play_time");

					t.status = readString(jsonTObj, "status");
					t.time = readString(jsonTObj, "time");

					videoObj._tv.add(t);
				}
				return videoObj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}
	}

}
