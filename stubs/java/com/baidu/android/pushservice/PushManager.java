// Stand-in for Baidu's push SDK PushManager. There is no push service here, so the app's calls
// have nothing to start or stop. Push messages reach the app as broadcasts to
// PushMessageReceiver, which anyone may send.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
