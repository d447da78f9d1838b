/*
 * Supplies the app's own notification view, icon, poll interval and tap action to PushMsgHandler
 * through IPushMsgControl. The handler calls these while building each notification and while
 * scheduling polls.
 */
package org.renretro.darentalk.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garveno.controllerlayer.audio.PlayExtraObject;
import com.garveno.corelib.R;
import com.renretro.darentalk.football.WelcomeActivity;

import org.renretro.darentalk.common.ConstantDef;
import org.lanbevio.control.darentalk.modal._A;

/**
 * 功能说明：继承和实现与消息推送外部调用的接口，帮助根据自身的内容实现相应的Notification，
 * 播放等相应的内容
 */
public class PushMsgControlImpl implements IPushMsgControl {
	
	@Override
	public RemoteViews getNotificationRemoteViews(Context mContext,
			String title, String content, int requestType) {
		// The view fills title and content into the push_notification layout. requestType is not
		// used.
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.push_notification);
		remoteViews.setTextViewText(R.id.push_title, title);
		remoteViews.setTextViewText(R.id.push_content, content);
		return remoteViews;
	}
	
	@Override
	public boolean isPushMsg() {
		// Always true, so the handler's push gate and startPullMsgFromServer depend only on their
		// other checks.
		return true;
	}
	
	@Override
	public int getDefaultPushMsgInterval() {
		// Used by the handler both as the first poll delay and as the lowest delay allowed between
		// polls.
		return ConstantDef.DEFAULT_PUSH_MSG_INTERVAL;//MILLISECOND
	}
	
	@Override
	public int getNotificationIcon() {
		return R.drawable.ic_launcher;
	}
	
	@Override
	public PendingIntent getPendingIntent(Context mContext, _A albumInfo,
			int requestType, int favorStatus) {
		// The album, request type and favor status are ignored, so every notification opens
		// WelcomeActivity. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls match the
		// same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, WelcomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private PendingIntent generalPendingIntent(Context mContext, PlayExtraObject mPlayExtraObject,
			int playFormatType, int requestCode) {
		return null;
	}
}
