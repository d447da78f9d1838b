package org.renretro.darentalk.sns.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Weibo status, as the server returns it.
 */
public class Status {
	public String id;
	public String text;

	/** Null when the text is not a status. */
	public static Status parse(String json) {
		try {
			return parse(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	static Status parse(JSONObject obj) {
		Status status = new Status();
		status.id = obj.optString("idstr", obj.optString("id"));
		status.text = obj.optString("text");
		return status;
	}
}
