/*
 * Turns a filled PushMsgNotificationInfo into an Android Notification and posts it through
 * NotificationManager. A null context, null info or null PendingIntent means nothing is posted and
 * no error is raised.
 */
package org.renretro.darentalk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class PushMsgNotification {
	
	/**
	 * 通过通知栏通知推送消息
	 */
	public static void notificationPushMsgToPlay(Context mContext, PushMsgNotificationInfo mPushMsgNotificationInfo) {
		if ( mContext != null ) {
			sendPushMsgNotification(mContext, mPushMsgNotificationInfo);
		}
	}
	
	private static void sendPushMsgNotification(Context mContext, PushMsgNotificationInfo mPushMsgNotificationInfo) {
		if ( mPushMsgNotificationInfo == null || mPushMsgNotificationInfo.pendingIntent == null ) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the old field-based Notification setup, copying each field of the info object
		// straight across.
		Notification notification = new Notification();
		notification.flags = mPushMsgNotificationInfo.flags;
		notification.icon = mPushMsgNotificationInfo.icon;
		notification.tickerText = mPushMsgNotificationInfo.tickerText;//Notification通知条上会先显示该TICKER字段的文本
		notification.contentView = mPushMsgNotificationInfo.remoteViews;//设置Notification的展开视图
		notification.contentIntent = mPushMsgNotificationInfo.pendingIntent;//设置点击通知时的Intent
		notification.defaults = mPushMsgNotificationInfo.defaults;
		// The time shown is when the notification is posted, not the message's start date.
		notification.when = System.currentTimeMillis();//设置通知显示的时间
		// Every push uses the same id, so each new notification replaces the one before it instead
		// of stacking.
		notificationManager.notify(mPushMsgNotificationInfo.notificationId, notification);//发送推送消息通知
	}
}
