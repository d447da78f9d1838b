package org.renretro.darentalk.push;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import org.lanbevio.control.darentalk.modal._A;

/**
 * 功能说明：提供消息推送外部调用的接口
 */
public interface IPushMsgControl {
	
	/**
	 * 根据相应的内容获得Notification样式
	 * @param requestType 根据其值的不同显示相应的推送内容
	 */
	public RemoteViews getNotificationRemoteViews(Context mContext, String title, String content, int requestType);
	
	/**
	 * 根据推送的内容获得PendingIntent对象
	 */
	public PendingIntent getPendingIntent(Context mContext, _A info, int requestType, int favorStatus);
	
	/**
	 * 根据相关的配置决定消息推送的开关
	 */
	public boolean isPushMsg();
	
	/**
	 * 获得默认的消息推送间隔时间
	 */
	public int getDefaultPushMsgInterval();
	
	/**
	 * 获得默认的Notification ICON
	 */
	public int getNotificationIcon();
}
