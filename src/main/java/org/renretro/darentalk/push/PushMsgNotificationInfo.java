/*
 * Mutable holder for notification settings whose setters each return this, so PushMsgHandler can
 * build one in a single chain. PushMsgNotification reads the public fields directly when it builds
 * the Notification.
 */
package org.renretro.darentalk.push;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * 功能说明：Notification信息类
 */
public class PushMsgNotificationInfo {
	
	/** Notification的ID */
	public int notificationId;
	
	/**
	 * Notification.flags bits, such as FLAG_AUTO_CANCEL set by the handler.
	 */
	public int flags;
	
	public int icon;
	
	/**
	 * Notification.defaults bits, such as DEFAULT_SOUND.
	 */
	public int defaults;
	
	public String tickerText;
	
	public RemoteViews remoteViews;

	/**
	 * Must be non-null, or PushMsgNotification posts nothing.
	 */
	public PendingIntent pendingIntent;
	
	/**
	 * Returns a new instance on every call, so no two notifications share settings.
	 */
	public static PushMsgNotificationInfo getPushMsgNotificationInfo() {
		return new PushMsgNotificationInfo();
	}
	
	public PushMsgNotificationInfo setNotificationId(int notificationId) {
		this.notificationId = notificationId;
		return this;
	}
	
	public PushMsgNotificationInfo setFlags(int flags) {
		this.flags = flags;
		return this;
	}
	
	public PushMsgNotificationInfo setIcon(int icon) {
		this.icon = icon;
		return this;
	}
	
	public PushMsgNotificationInfo setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public PushMsgNotificationInfo setTickerText(String tickerText) {
		this.tickerText = tickerText;
		return this;
	}
	
	public PushMsgNotificationInfo setRemoteViews(RemoteViews remoteViews) {
		this.remoteViews = remoteViews;
		return this;
	}
	
	public PushMsgNotificationInfo setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
		return this;
	}
}
