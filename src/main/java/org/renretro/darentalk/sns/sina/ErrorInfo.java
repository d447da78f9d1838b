package org.renretro.darentalk.sns.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo error reply: {"error": ..., "error_code": ..., "request": ...}. Text that is not such a
 * reply is kept whole as the error.
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	public static ErrorInfo parse(String json) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject obj = new JSONObject(json == null ? "" : json);
			info.error = obj.optString("error");
			info.error_code = obj.optString("error_code");
			info.request = obj.optString("request");
		} catch (JSONException e) {
			info.error = json;
		}
		return info;
	}

	@Override
	public String toString() {
		if (error_code == null) {
			return String.valueOf(error);
		}
		return "错误码：" + error_code + "，请求：" + request + "，错误：" + error;
	}
}
