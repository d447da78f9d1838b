/*
 * Builds the home-page request and turns its JSON reply into a HomeData object. getUrl appends
 * device details and four caller-supplied values to the "index/index" path. paras parses the
 * reply, requires status 0 plus "focus" and "period" entries, and fills one Period with its albums
 * and each album's tracks from its "music" array. Each album object is placed in both the period's
 * album list and the home focus list, so the two lists share the same instances.
 */
package org.lanbevio.control.darentalk.httpapi;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.util.ArrayList;

import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.modal.Period;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.json.JSONArray;
import org.json.JSONObject;

public class IfaceGetHomeDataTask extends BaseIfaceDataTask {
	
	@Override
	protected String getUrl(Context mContext, Object... params) {
		// Query order is devid, pcode, brand, net, uniqid, openudid, then params[0] to params[3]
		// as cid, asn, anu and mnu, so callers must pass at least four values or indexing throws.
		// Only the device ID and the model pass through StringUtils.encoding; every other value is
		// appended as given.
		StringBuffer urlBuffer = new StringBuffer(URLConstants.getIFACE_URI())
		.append("index/index")
		.append("?")
		.append("devid")
		.append("=")
		.append(StringUtils.encoding(Utility.getIMEI(mContext)))
		.append("&")
		.append("pcode")
		.append("=")
		.append(HCoreLib.param_mkey_phone)
		.append("&")
		.append("brand")
		.append("=")
		.append(StringUtils.encoding(Utility.getMobileModel()))
		.append("&")
		.append("net")
		.append("=")
		.append(NetWorkTypeUtils.getNetWorkType(mContext))
		.append("&")
		.append("uniqid")
		.append("=")
		.append(Utility.getMacAddress(mContext))
		.append("&")
		.append("openudid")
		.append("=")
		.append(HCoreLib.getOpenUDID())
		.append("&")
		.append("cid")
		.append("=")
		.append(params[0])
		.append("&")
		.append("asn")
		.append("=")
		.append(params[1])
		.append("&")
		.append("anu")
		.append("=")
		.append(params[2])
		.append("&")
		.append("mnu")
		.append("=")
		.append(params[3]);
		String requestUrl = urlBuffer.toString();
		DebugLog.log("IfaceGetHomeDataTask","IfaceGetHomeDataTask","requestUrl = "+requestUrl);
		return requestUrl;
		
	}

	@Override
	protected int getTimeOut() {
		// Timeout value handed to the base task: 5000, written as 5*1000.
		return 5*1000;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		HomeData homeObj = null;

		// Null or Integer input is not parsed and yields null; any other object is cast to the
		// response body string.
		if(obj != null && !(obj instanceof Integer)){
			
			String result = (String) obj;
			DebugLog.log("IfaceGetHomeDataTask","IfaceGetHomeDataTask","result = "+result);
			
			if(StringUtils.isEmpty(result)){
				// An empty body returns null, since homeObj has not been created yet.
				return homeObj;
			}
			// Created before parsing so that the catch block can discard it: any exception in the
			// block below, such as an album entry that is not an object, makes the method return
			// null.
			homeObj = new HomeData();
			try {
				JSONObject resObj = new JSONObject(result);
				JSONObject statusObj = readObj(resObj,"status");
				// The focus array is only checked for presence; homeObj.focusObj is filled from
				// the period's albums, not from this array.
				JSONArray focusObj = readArr(resObj,"focus");
				JSONObject periodObj = readObj(resObj,"period");
				readObj(resObj,"msg");
				int respcode = readInt(statusObj,"status");
				// A non-zero status code, or a missing focus or period entry, returns null rather
				// than a partial HomeData.
				if(respcode != 0){
					return null;
				}
				
				if(focusObj == null || periodObj == null){
					return null;
				}
				
				//period json object
				Period perObj = new Period();
				perObj._id = readInt(periodObj, "id",0);
				perObj.cid = readInt(periodObj, "channel_id",0);
				perObj.title = readString(periodObj,"title","");
				perObj.time = readString(periodObj,"time","");
				perObj.desc = readString(periodObj,"desc","");
				perObj.img_cover = readString(periodObj,"image","");
				
				homeObj.period = perObj;
				// Always created, so it is empty rather than null when the period has no albums;
				// period.albums is only assigned when at least one album exists.
				homeObj.focusObj = new ArrayList<_A>();
				JSONArray albumsObj = readArr(periodObj, "album");
				if(albumsObj != null && albumsObj.length() > 0){
					homeObj.period.albums = new ArrayList<_A>();
					for(int i=0;i<albumsObj.length();i++){
						JSONObject aOb = albumsObj.getJSONObject(i);
						_A aObj = new _A();
						// Each album records the id of its period, read above with a default of 0.
						aObj.periodId = perObj._id;
						aObj._id = readInt(aOb,"id",0);
						aObj.tit = readString(aOb,"title");
						aObj.sub_tit = readString(aOb,"sub_title");
						aObj.desc = readString(aOb,"desc");
						aObj.img_small = readString(aOb,"small_image");
						aObj.img_large = readString(aOb,"big_image");
						aObj._tvs = readInt(aOb,"tvs");
						aObj.p_s = readInt(aOb,"ps");
						String durationStr = readString(aOb, "play_time");
						// Preset to "0" so that a play_time whose parsing throws leaves this
						// value. The seconds are multiplied by 1000 before formatting, so "125"
						// becomes 125000.
						aObj.duration = "0";
						try {
							aObj.duration = StringUtils.stringForTimeWithoutHour(Integer.parseInt(durationStr) * 1000);
						}catch (Exception e){}
						aObj.sc = readString(aOb,"sc");
						aObj.vt = readInt(aOb,"vt");
						aObj.up = readInt(aOb,"up");
						aObj.down = readInt(aOb,"down");
						aObj.tag = readString(aOb,"tag");
						aObj.rec_tag = readString(aOb,"rec_tag");
						aObj.director = readString(aOb,"director");
						aObj.main_actor = readString(aOb,"ma");
						aObj.actors = readString(aOb,"actors");
						aObj.ct = readString(aOb,"ct");
						aObj.year = readString(aOb,"year");
						aObj.tvfcs = readString(aOb,"tvfcs");
						aObj.a_pro = readString(aOb,"a_pro");
						aObj.tv_pro = readString(aOb,"tv_pro");
						aObj.tv_ss = readString(aOb,"tv_ss");
						aObj.tv_pha = readString(aOb,"tv_pha");
						aObj.k_word = readString(aOb,"k_word");
						aObj.cn_year = readString(aOb,"cn_year");
						aObj.ip = readInt(aOb,"ip");
						aObj.pc = readInt(aOb,"pc");
						aObj.dl = readInt(aOb,"dl");
						aObj.t_pc = readInt(aOb,"t_pc");
						aObj.clm = readString(aOb,"clm");
						aObj.is_h = readInt(aOb,"is_h");
						
						JSONArray tvsetObj = readArr(aOb, "music");
						// Without a music array the album's _tv list is not assigned here. Each
						// element is cast to JSONObject, and a cast failure discards the whole
						// result through the outer catch.
						if(tvsetObj != null){
							aObj._tv = new ArrayList<_T>();
							for(int j=0;j<tvsetObj.length();j++){
								_T t = new _T();
								JSONObject jsonTObj = (JSONObject) tvsetObj.get(j);
								t._id = readInt(jsonTObj,"id");
								t.title = readString(jsonTObj,"title");
								t.img_large = readString(jsonTObj,"big_image");
								t.img_small = readString(jsonTObj,"small_image");
								t.desc = readString(jsonTObj,"desc");
								t.up = readInt(jsonTObj,"up");
								t.start_time = readString(jsonTObj,"start_time");
								t.end_time = readString(jsonTObj,"end_time");
								t.len = readInt(jsonTObj,"len");
								t._dn = readString(jsonTObj, "play_time");
								t.status = readString(jsonTObj,"status");
								t.time = readString(jsonTObj,"time");
								aObj._tv.add(t);
							}
						}
					 
						// The same _A instance goes into both lists, so a change made to an album
						// through one list is seen through the other.
						homeObj.period.albums.add(aObj);
						homeObj.focusObj.add(aObj);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				homeObj = null;
			}
		}
		return homeObj;
	}

}
