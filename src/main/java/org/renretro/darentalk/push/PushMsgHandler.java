/*
 * Polls a push server on a loop of delayed messages that schedule the next one, and shows a
 * notification when a message passes every check. startPullMsgFromServer posts the first message.
 * handleMessage checks the network and the stop flag, then calls
 * DataRequestController.mIfacePushMsgTask. Its callback parses a PushMsg, saves the open type,
 * picks the next delay, may notify, and posts the next message. setPushMsgControl must be called
 * before any message is handled, because the callback, isPushMsg and startPullMsgFromServer all
 * use pushMsgControl without a null check.
 */
package org.renretro.darentalk.push;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import org.renretro.darentalk.common.SharedPreferencesStore;
import org.lanbevio.control.darentalk.DataRequestController;

/**
 * 功能说明：该类主要负责定时连接服务器，并显示消息推送通知
 */
public class PushMsgHandler extends Handler {
	
	/**
	 * PushMsgHandler的单例对象
	 */
	private static PushMsgHandler _instance = null;
	
	/** 全局的Log的TAG */
	private static final String TAG = "PushMsgHandler";
	
	/** 消息推送按钮默认的消息请求的时间间隔(单位为MILLISECOND) */
	private static final int DEFAULT_RETRY_INTERVAL = 30 * 60 * 1000;
	/** 当出现服务器异常的时间推迟的毫秒数 */
	private static final int IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL = 9 * 60 * 60 * 1000;
	/** PushMsgHandler由此常量表示 */
	private static final int PUSH_MSG_HANDLER = 20 * 1024;
	/** PushMsg通知专用的ID */
	private static final int PUSH_NOTIFICATION_ID = 1024 * 4 + 1;
	/** 退出应用程序后是否可以后台执行消息推送的任务，默认可以 */
	private boolean isAppQuitCanPushMsg = true;
	/** PushMsgHandler已经不再请求服务器了，当退出应用后不能后台消息推送时该标识为TRUE */
	private boolean isStopRequest = false;
	/** Context */
	private Context context;
	/** Application请求的时间间隔 */
	private int requestInterval;
	/** 消息推送底层根据不同自身内容实现自身业务逻辑时候需要使用该接口 */
	private IPushMsgControl pushMsgControl;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so the first
	 * getInstance call must run on a Looper thread. Only that first call's context is kept; later
	 * calls to getInstance ignore theirs.
	 */
	private PushMsgHandler(Context mContext) {
		this.context = mContext;
	}
	
	/**
	 * 获得PushMsgHandler对象的实例
	 * 
	 * @param mContext
	 * @return 返回PushMsgHandler对象实例
	 */
	public static synchronized PushMsgHandler getInstance(Context mContext) {
		if ( _instance == null ) {
			_instance = new PushMsgHandler(mContext);
		}
		return _instance;
	}
	
	/**
	 * 消息推送底层根据不同自身内容实现自身业务逻辑时候需要使用该方法设置推送内容
	 * @param pushMsgControl
	 */
	public void setPushMsgControl(IPushMsgControl pushMsgControl) {
		this.pushMsgControl = pushMsgControl;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The network check runs before the stop check. With no network, a retry is posted 30
		// minutes later (1,800,000 ms) even if requests have been stopped.
		boolean ifNetWork = (NetWorkTypeUtils.getAvailableNetWorkInfo(context) != null);
		if ( !ifNetWork ) {//当没有网络的时候，半个小时后重新检测网络，获得网络情况，再重新进行相应的处理
			sendEmptyMessageDelayed(PUSH_MSG_HANDLER, DEFAULT_RETRY_INTERVAL);
			DebugLog.log("push_msg_log", TAG,
					"[NoNetWork] Send Handler Message: after " + DEFAULT_RETRY_INTERVAL / 1000	+ " seconds");
			return;
		}
		// Once stopped, a message returns without posting another, which ends the polling loop.
		if ( isStopRequest )
			return;
		// The flag is set before the request, so when pushes after quitting are off, this request
		// still runs and its callback still posts one more message. That next message then returns
		// at the stop check.
		isStopRequest = !isAppQuitCanPushMsg;//如果应用程序处于在退出时无法后台消息推送就不在请求
		generalRequestContent();
	}

	private void generalRequestContent() {
		requestServer("");
	}
	
	private void requestServer(String requestContent) {
		DataRequestController.mIfacePushMsgTask.todo(context, "", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				// Only a non-empty first result is handled; otherwise the callback ends without
				// posting another message.
				if ( objects[0] != null && !StringUtils.isEmptyArray(objects[0]) ) {
					PushMsg mPushMsg = (PushMsg) DataRequestController.mIfacePushMsgTask.paras(context, objects[0]);
					if ( mPushMsg == null ) {
						// A result that cannot be parsed delays the next poll by 9 hours, which is
						// 32,400,000 ms.
						sendEmptyMessageDelayed(PUSH_MSG_HANDLER, IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL);//9小时后再次连接服务器
						DebugLog.log("push_msg_log", TAG, "[Server Has Exception] Send Handler Message: after " + IFACE_PUSH_SERVER_EXCEPTION_RETRY_INTERVAL / (60 * 1000) + " mins");
						return;
					}
					// The open type is saved before the switch, so a forbidden value is stored as
					// well.
					SharedPreferencesStore.setPushMsgServerOpenType(context, mPushMsg.set.opentype);
					switch ( mPushMsg.set.opentype ) {
						case PushMsg.Set.OPEN_TYPE_PERMITED://可直接推送消息：按照服务器返回的间隔时间请求
							requestInterval = mPushMsg.set.msg_sep * 60 * 1000;//MILLISECOND
							break;
						case PushMsg.Set.OPEN_TYPE_FORBIDDEN://禁止一切消息推送
							// Forbidden returns without notifying or posting a message, so polling
							// stops until startPullMsgFromServer is called again.
							return;
						case PushMsg.Set.OPEN_TYPE_CAN_REQUEST://客户端可以请求消息推送：间隔时间保持不变
							// requestInterval keeps its previous value here. On the first poll
							// that is 0, so the default interval is used below.
							break;
						default:
							requestInterval = pushMsgControl.getDefaultPushMsgInterval();//设置成默认时间
							break;
					}
					pushMsgNormalType(mPushMsg);
					// The delay is the larger of requestInterval and the default. For example,
					// msg_sep 5 gives 300,000 ms, which is used only if it exceeds the default.
					sendEmptyMessageDelayed(PUSH_MSG_HANDLER, requestInterval > pushMsgControl.getDefaultPushMsgInterval() ? requestInterval : pushMsgControl.getDefaultPushMsgInterval() );
					DebugLog.log("push_msg_log", TAG, "[Normal] Send Handler Message: after " + (requestInterval > pushMsgControl.getDefaultPushMsgInterval() ? requestInterval : pushMsgControl.getDefaultPushMsgInterval()) / 1000 + "seconds");
				}
			}
			
			@Override
			public void onNetWorkException(Object... objects) {
				sendEmptyMessageDelayed(PUSH_MSG_HANDLER, DEFAULT_RETRY_INTERVAL);
				DebugLog.log("push_msg_log", TAG, "[NetWorkException] Send Handler Message: after " + DEFAULT_RETRY_INTERVAL / 1000 + " seconds");
			}
		}, requestContent);
	}
	
	/**
	 * Builds an auto-cancelling notification with sound, using the fixed notification id, request
	 * type 1 and favor status -1. It then saves the message id, even if PushMsgNotification skips
	 * the post because the PendingIntent is null.
	 */
	private void pushMsgNormalType(PushMsg mPushMsg) {//普通消息定时
		if ( isPushMsg(mPushMsg) ) {
			PushMsgNotificationInfo mPushMsgNotificationInfo = PushMsgNotificationInfo.getPushMsgNotificationInfo()
					.setIcon(pushMsgControl.getNotificationIcon())
					.setFlags(Notification.FLAG_AUTO_CANCEL)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setNotificationId(PUSH_NOTIFICATION_ID)
					.setTickerText(mPushMsg.msg.title)
					.setPendingIntent(pushMsgControl.getPendingIntent(context, mPushMsg.pushAlbum, PushMsg.TYPE_PUSH_MSG, -1))
					.setRemoteViews(pushMsgControl.getNotificationRemoteViews(context, mPushMsg.msg.title, mPushMsg.msg.content, PushMsg.TYPE_PUSH_MSG));
			PushMsgNotification.notificationPushMsgToPlay(context, mPushMsgNotificationInfo);
			SharedPreferencesStore.setPushMsgId(context, mPushMsg.msg.id);
			DebugLog.log("push_msg_log", TAG, "Send Notification And Pingback Successful! [msg.id = " + mPushMsg.msg.id + " ]");
		}
	}
	
	private void pushMsgChaseType(PushMsg mPushMsg) {
	}
	
	/**
	 * The checks run in order: control and quit flag, user setting, open type, non-empty title and
	 * content, time window, then a repeated id. The first one that fails logs its reason and
	 * returns false.
	 */
	private boolean isPushMsg(PushMsg mPushMsg) {
		if ( !(pushMsgControl.isPushMsg() && isAppQuitCanPushMsg) ) {
			DebugLog.log("push_msg_log", TAG,"Not Push Msg Cause App Is Running[ isAppQuitCanPushMsg = " + (isAppQuitCanPushMsg) + " ]");
			return false;
		}
		// Only the value "-1", which is also the default passed here, allows a push.
		// VALUE_PUSH_MSG_OFF ("1") or any other stored value blocks it.
		if ( !"-1".equals(SharedPreferencesStore.getSettingPushMsgOff(context, "-1")) ) {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Setting is switch off");
			return false;
		}
		if ( mPushMsg.set.opentype == PushMsg.Set.OPEN_TYPE_CAN_REQUEST || mPushMsg.set.opentype == PushMsg.Set.OPEN_TYPE_FORBIDDEN ) {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause opentype is " + mPushMsg.set.opentype);
			return false;
		}
		if ( StringUtils.isEmpty(mPushMsg.msg.title) || StringUtils.isEmpty(mPushMsg.msg.content) ) {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause title or content is empty");
			return false;
		}
		if ( !Utility.checkCurrentDay(Utility.getCurrentTimeWithFormat("yyyy-MM-dd HH:mm:ss"), mPushMsg.msg.startdate, mPushMsg.msg.enddate)) {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Time Not In The Range[ CurrentTime:" + Utility.getCurrentTimeWithFormat("yyyy-MM-dd HH:mm:ss") + ", StartTime:" + mPushMsg.msg.startdate + ", EndTime:" + mPushMsg.msg.enddate + " ]");
			return false;
		}
		// The stored id is read with default 0, so a message whose id equals the last saved id is
		// never shown again.
		if ( mPushMsg.msg.id == SharedPreferencesStore.getPushMsgId(context, 0) ) {//消息推送id重复的话就不执行任何动作
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause Message Id Existed[ mPushMsg.msg.id = " + mPushMsg.msg.id + " ]");
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	private boolean isPushChaseMsg(PushMsg mPushMsg) {
		if ( !(pushMsgControl.isPushMsg() && isAppQuitCanPushMsg) ) {
			DebugLog.log("push_msg_log", TAG, "Not Push Msg Cause App Is Running[ isAppQuitCanPushMsg = " + (isAppQuitCanPushMsg) + " ]");
			return false;
		}
		if ( mPushMsg.set.opentype == PushMsg.Set.OPEN_TYPE_CAN_REQUEST || mPushMsg.set.opentype == PushMsg.Set.OPEN_TYPE_FORBIDDEN ) {
			return false;
		}
		return true;
	}

	private void updateFavorStatus(int favorStatus) {
	}

	/**
	 * 定时从服务器中拉取消息推送内容
	 */
	public void startPullMsgFromServer() {
		if ( pushMsgControl.isPushMsg() ) {
			// Removing pending messages first means repeated calls leave a single pending message
			// instead of starting parallel loops.
			removeMessages(PUSH_MSG_HANDLER);
			sendEmptyMessageDelayed(PUSH_MSG_HANDLER, pushMsgControl.getDefaultPushMsgInterval());//默认间隔时间后请求一次消息
			DebugLog.log("push_msg_log", TAG, "Method removeMessages and sendEmptyMessage in startPullMsgFromServer");
		}
	}
	
	/**
	 * 停止后台Service并结束进程
	 */
	@SuppressWarnings("unused")
	private void stopServiceAndKillProcess() {
		if ( context instanceof Service ) {
			Service mService = (Service) context;
			mService.stopSelf();
		}
		DebugLog.log("push_msg_log", TAG, "Stop Service When Get OPEN_TYPE_FORBIDDEN Message!");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public boolean isAppQuitCanPushMsg() {
		return isAppQuitCanPushMsg;
	}

	public void setAppQuitCanPushMsg(boolean isAppQuitCanPushMsg) {
		// Setting false makes isPushMsg refuse, and the next handleMessage sets isStopRequest.
		// Nothing in this class sets isStopRequest back to false.
		this.isAppQuitCanPushMsg = isAppQuitCanPushMsg;
	}
}
