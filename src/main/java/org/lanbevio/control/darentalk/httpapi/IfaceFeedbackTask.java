/*
 * Builds the user/addFeedback request URL from device data plus the contact in obj[0] and the
 * content in obj[1], and hands the raw response back without parsing it.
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

/**
 * 用户反馈接口
 */
public class IfaceFeedbackTask extends BaseIfaceDataTask {

	@Override
	protected String getUrl(Context mContext, Object... obj) {
		// obj[0] goes through String.valueOf so any type is accepted, but obj[1] is cast to
		// String; both use single-argument URLEncoder.encode, which uses the platform default
		// charset.
		StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI()).append(
				"user/addFeedback").append("?")
				.append("token").append("=")
				.append(StringUtils.encoding(Utility.getIMEI(mContext)))
				.append("&").append("pcode").append("=")
				.append(HCoreLib.param_mkey_phone).append("&")
				.append("appver").append("=")
				.append(HCoreLib.getClientVersion(mContext)).append("&")
				.append("contact").append("=").append(URLEncoder.encode(String.valueOf(obj[0])))
				.append("&").append("content").append("=")
				.append(URLEncoder.encode((String) obj[1]));

		String requestUrl = sb.toString();

		DebugLog.log("IfaceFeedbackTask", "requestURL:"
				+ requestUrl);

		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		// A null or Integer in place of the response means failure; anything else is returned as
		// it came.
		if (obj == null || (obj instanceof Integer)) {
			return null;
		} else {
			return obj;
		}
	}

}
