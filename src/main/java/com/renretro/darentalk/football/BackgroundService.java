package com.renretro.darentalk.football;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.audio.PlayExtraObject;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.push.PushMsgControlImpl;
import org.renretro.darentalk.push.PushMsgHandler;
import org.renretro.darentalk.receiver.BroadcastReceiverAgent;

/**
 * Background service: plays the audio that PlayerController sends, registers the download
 * controller's system receiver and polls the push messages. ServiceFactory binds it.
 */
public class BackgroundService extends Service {

	/** Handler message: obj is the PlayExtraObject to open and play */
	public static final int HANDLER_PLAY = 1;

	private final BackgroundBinder mBinder = new BackgroundBinder();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_PLAY:
				PlayExtraObject playObj = (PlayExtraObject) msg.obj;
				if (playObj != null && !playObj.ifNullPlayAddr()) {
					AudioPlayerController.getInstance().openAudio(BackgroundService.this, playObj);
					AudioPlayerController.getInstance().play();
				}
				break;
			default:
				break;
			}
		}
	};

	public class BackgroundBinder extends Binder {
		public BackgroundService getServiceInstance() {
			return BackgroundService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ControllerManager.getDownloadController().onServiceCreate(new BroadcastReceiverAgent());
		PushMsgHandler pushMsgHandler = PushMsgHandler.getInstance(GlobalVar.globalContext);
		pushMsgHandler.setPushMsgControl(new PushMsgControlImpl());
		pushMsgHandler.startPullMsgFromServer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		ControllerManager.getDownloadController().onServiceDestroy();
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Called when the user quits the app: leaves the foreground state and stops the service.
	 */
	public void shutdownForegroundServiceWhenOnServiceDestroy() {
		stopForeground(true);
		stopSelf();
	}
}
