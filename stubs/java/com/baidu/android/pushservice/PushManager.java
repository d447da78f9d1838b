// Stand-in for Baidu's push SDK PushManager. There is no push service here: it keeps the state
// that the app's calls set (work started with its API key, activities started and not stopped).
// Push messages reach the app as broadcasts to PushMessageReceiver, which anyone may send.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

public class PushManager {
	private static String sApiKey;
	private static int sLoginType;
	private static int sStartedActivities;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		sLoginType = loginType;
		sApiKey = apiKey;
	}

	public static synchronized void activityStarted(Activity activity) {
		sStartedActivities++;
	}

	public static synchronized void activityStoped(Activity activity) {
		if (sStartedActivities > 0) {
			sStartedActivities--;
		}
	}

	/** The API key given to startWork, null before it. */
	public static synchronized String getApiKey() {
		return sApiKey;
	}

	/** Activities started and not yet stopped. */
	public static synchronized int getStartedActivities() {
		return sStartedActivities;
	}
}
