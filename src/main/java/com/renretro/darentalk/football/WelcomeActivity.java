/*
 * Shows the welcome screen and moves on to the main page after an optional boot image. onCreate
 * registers push, requests init info, makes sure the shared BootImageController exists and posts
 * BOOT_IMAGE_SHOW. The handler then runs launchBootImage, which either shows the cached boot
 * bitmap and schedules the main page after BOOT_IMG_SHOW_TIME, or schedules it after 500 ms.
 * INTENT_MAIN_ACTIVITY opens MainActivity and finishes this page.
 */
package com.renretro.darentalk.football;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.corelib.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.renretro.darentalk.BaseActivity;
import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.CommonMethod;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.push.PushTools;
import org.lanbevio.control.darentalk.BootImageController;

/**
 * 欢迎页.<BR>
 */

public class WelcomeActivity extends BaseActivity {
	/**
	 * Message codes for mHandler; BOOT_IMAGE_SHOW is defined as the next value, so the two codes
	 * cannot clash.
	 */
	private static final int INTENT_MAIN_ACTIVITY = 0x100;
	private static final int BOOT_IMAGE_SHOW = INTENT_MAIN_ACTIVITY+1;// 引导页图片显示
	/**
	 * Milliseconds the boot image stays on screen before the main page opens.
	 */
	private static final int BOOT_IMG_SHOW_TIME = 3000;

	private FrameLayout bootFrameImg = null;
	private ImageView bootImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_welcome);
		// 获得屏幕设置
		ControllerManager.sDisplayMetrics = getResources().getDisplayMetrics();
		findViews();
		// 百度推送服务
		PushManager.startWork(getApplicationContext(),
				0,
				PushTools.getMetaValue(this, "api_key"));
		CommonMethod.requestInitInfo(0);
		// Created only once and kept in GlobalVar, so a recreated welcome page reuses it.
		// launchBootImage needs it to be non-null.
		if (GlobalVar.gBootImageController == null) {
			GlobalVar.gBootImageController = new BootImageController(
					GlobalVar.globalContext);
		}
		// Posting instead of calling defers launchBootImage until after onCreate has returned; it
		// runs 100 ms later on the handler's thread.
		mHandler.sendEmptyMessageDelayed(BOOT_IMAGE_SHOW, 100);
	}

	/**
	 * 初始化控件.
	 */
	private void findViews() {
		bootFrameImg = (FrameLayout) findViewById(R.id.frameBootImg);
		bootImage = (ImageView) findViewById(R.id.bootImage_daren);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 百度push service相关
		PushManager.activityStarted(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left, e.g. by Back, before the main page opens: its pending boot image and main page steps
		// go with it.
		mHandler.removeCallbacksAndMessages(null);
	}

	// Activity 管理 handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INTENT_MAIN_ACTIVITY:
				Intent intent = new Intent(getThis(), MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case BOOT_IMAGE_SHOW:
				launchBootImage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获得当前的日期
	 * 
	 * @return 当前的日期;格式为yyyy-MM-dd
	 */
	public static String getToday() {
		// Making a new formatter on each call avoids sharing SimpleDateFormat, which is not
		// thread-safe; the date uses the default time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(new Date());
	}

	private boolean isStrawberryFes() {
		String today = getToday();
		if (Utility.checkCurrentDay(today, "2014-04-01", "2014-05-15")) {
			// 草莓节期间
			return true;
		} else {
			// 为其他
			return false;
		}
	}

	/**
	 * Both branches end with INTENT_MAIN_ACTIVITY scheduled. With a boot picture, the bitmap is
	 * shown and the main page follows after BOOT_IMG_SHOW_TIME (3000 ms); without one, it follows
	 * after 500 ms.
	 */
	private void launchBootImage() {
		if (GlobalVar.gBootImageController.isShowBootPic()) {
			bootImage.setImageBitmap(GlobalVar.gBootImageController
					.getCacheBootImageBitmap());
			bootFrameImg.setVisibility(View.VISIBLE);
			bootFrameImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			bootFrameImg.setClickable(false);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// 闪屏显示一段时间后进入主页
					if (GlobalVar.gBootImageController.isShowBootPic()) {
						// sendEmptyMessageDelayed may be called from this worker thread, and the
						// message is still handled on the main thread by mHandler.
						mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY,
								BOOT_IMG_SHOW_TIME);
					} else {
						mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY,
								BOOT_IMG_SHOW_TIME);
					}
				}
			};
			new Thread(runnable).start();
		} else {
			// 略去停留时间
			mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY, 500);
		}
	}

	/**
	 * 延迟数秒后进入主页.<BR>
	 */
	private void startHomePage() {
		// Uses a fixed 3000 ms delay, the same as BOOT_IMG_SHOW_TIME.
		mHandler.sendEmptyMessageDelayed(INTENT_MAIN_ACTIVITY, 3000);
	}

	/**
	 * 返回本地类上下文对象.<BR>
	 * 
	 * @return 本地类上下文对象
	 */
	private Context getThis() {
		// Needed inside the anonymous Handler, where plain this would refer to the Handler.
		return WelcomeActivity.this;
	}
}
