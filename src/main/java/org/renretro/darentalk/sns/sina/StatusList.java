package org.renretro.darentalk.sns.sina;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of Weibo statuses, from a reply of the form {"statuses": [...]}.
 */
public class StatusList {
	public List<Status> statusList = new ArrayList<Status>();

	/** Null when the text is not a status list. */
	public static StatusList parse(String json) {
		try {
			JSONArray statuses = new JSONObject(json).getJSONArray("statuses");
			StatusList list = new StatusList();
			for (int i = 0; i < statuses.length(); i++) {
				list.statusList.add(Status.parse(statuses.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
