/*
 * A two-page main screen with a mini player bar shown only on page 0, and page 1 used as the
 * settings page. onCreate lays out views, wires the pager, starts a message poll that shows the
 * upgrade dialog once startup data exists, publishes the handler through GlobalVar, and starts the
 * push service. The handler also takes title and play/pause updates posted to it, always on the
 * main thread. The back key first returns from page 1. It then offers an exit dialog that either
 * sends the app to the home screen or stops service and playback and finishes.
 */
package org.renretro.darentalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.upgrade.UpgradeController;

import org.renretro.darentalk.adapter.MainViewPagerAdapter;
import org.renretro.darentalk.common.CommonMethod;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.push.PushMsgHandler;
import org.renretro.darentalk.service.ServiceFactory;
import org.renretro.darentalk.statdata.StatDataController;
import org.renretro.darentalk.ui.views.HTViewPager;
import org.renretro.darentalk.ui.views.MarqueeTextView;
import org.lanbevio.control.darentalk.playimp.PlayInfoObject;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.lanbevio.control.darentalk.rc.HistoryUtils;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private HTViewPager mViewPager;
	private MainViewPagerAdapter mViewPagerAdapter;
	private Activity mActivity;
	
	/**
	 * Kept so that showToast can cancel the toast still on screen before showing the next one.
	 */
	private Toast mToast;
	
	private RelativeLayout mPlayerBar;
	private ImageView mPlayBtn;
	private ImageView mNextBtn;
	private MarqueeTextView mTitle;
	
	
	/**
	 * Private message code for the upgrade poll; the other cases use GlobalVar codes that arrive
	 * through GlobalVar.gHandler.
	 */
	private static final int HANDLER_WHAT_UPDATE = 202;
	
    /**
     * Created during field initialisation, so it is bound to the main looper and every case may
     * touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case GlobalVar.MAINACTIVITY_HANDLER_UPDATE_TITLE: // update the play bar title
	            	if (msg != null && msg.obj != null){
	            		String title = (String)msg.obj;
	            		setPlayBarTitle(title);
	            	}
	            	break;
	            // PLAY shows bar_play and PAUSE shows bar_play_pressed, the same icon mapping that
	            // onClick applies.
	            case GlobalVar.MAINACTIVITY_HANDLER_PLAY:
	            	 mPlayBtn.setImageResource(R.drawable.bar_play);
	            	 break;
	            case GlobalVar.MAINACTIVITY_HANDLER_PAUSE: 
	            	 mPlayBtn.setImageResource(R.drawable.bar_play_pressed);
	            	 break;
	            case HANDLER_WHAT_UPDATE:
	            	// wait until the init data is loaded, then check for an upgrade
	            	if (CommonMethod.mInitApp != null){
						// The dialog's click listener does nothing here, and the string resources
						// are handed over in the order the controller expects.
						UpgradeController.updateAPKWithDialog(mActivity, 
								CommonMethod.mInitApp.getVersion(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								},R.string.dialog_update_info,
								R.string.dialog_update_force,
								R.string.dialog_update_changes, 
								R.string.dialog_default_ok, 
								R.string.dialog_update_btn,
								R.string.loading_data,
								R.string.dialog_update_btn_dontupdate,
								R.string.dialog_update_failure);
						// Clears any poll message still queued, so the upgrade dialog is requested
						// only once.
						this.removeMessages(HANDLER_WHAT_UPDATE);
					}else{
						// Startup data not there yet, so check again in 1000 ms. This repeats
						// until the data arrives or onDestroy removes the message.
						this.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE,1000);
					}
	            	break;
				default:
					break;
            }
        }
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_main);
        mActivity = this;
        GlobalVar.gTestActivity = this;
        findviews();
        init();
        // The message is queued rather than handled inline, so the first check runs after onCreate
        // has finished setting up.
        mHandler.sendEmptyMessage(HANDLER_WHAT_UPDATE);
        	 
        // From here on, code outside this class can post title and play-state updates to this
        // handler.
        GlobalVar.gHandler = mHandler;
        /**
         * 启动push服务
         */
        GlobalVar.gServiceFactory = new ServiceFactory();
        GlobalVar.gServiceFactory.startAndBindService(getApplicationContext());
        // Push messages are turned off for the quit state while this activity is running.
        PushMsgHandler.getInstance(GlobalVar.globalContext).setAppQuitCanPushMsg(false);
    }
    

    private void init() {
		mViewPagerAdapter = new MainViewPagerAdapter(this,getSupportFragmentManager()); 
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Selecting page 0 shows the play bar and any other page hides it, e.g. after
				// goToSettingPage moves to page 1.
				setPlayBarVisibility(position == 0 ? View.VISIBLE:View.GONE);
			}
		});
	}


	private void findviews() {
    	mViewPager = (HTViewPager) findViewById(R.id.container_viewpager);  
    	
    	
    	mPlayerBar = (RelativeLayout) findViewById(R.id.main_player_bar);
    	mPlayBtn = (ImageView) findViewById(R.id.player_controller_bar_play);
    	mNextBtn = (ImageView) findViewById(R.id.player_controller_bar_next);
    	mTitle = (MarqueeTextView) findViewById(R.id.player_controller_bar_title);
    	
    	// onClick handles only the play button id, so taps on the next button fall through to its
    	// default case.
    	mNextBtn .setOnClickListener(this);
		mPlayBtn .setOnClickListener(this);
    }
    
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_controller_bar_play:
			// The state is read from AudioPlayerController, while pause and play are sent through
			// PlayerController. The icon is set first so the bar reacts at once.
			if (AudioPlayerController.getInstance().isPlaying()){
				mPlayBtn.setImageResource(R.drawable.bar_play_pressed);
				PlayerController.getInstance().pause();
			}else{
				mPlayBtn.setImageResource(R.drawable.bar_play);
				PlayerController.getInstance().play();
			}
			break;
		default:
			break;
		}
	}


	public void goToSettingPage() {
		mViewPager.setCurrentItem(1);
	}

	public void setPlayBarVisibility(int visibility){
		mPlayerBar.setVisibility(visibility);
	}
	public void setPlayBarTitle(String str){
		mTitle.setText(str);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the upgrade poll so it cannot fire the dialog after the activity is gone.
		mHandler.removeMessages(HANDLER_WHAT_UPDATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			// Back is consumed and returns true in both branches, so the default back handling
			// never finishes the activity here.
			case KeyEvent.KEYCODE_BACK:
				if (mViewPager.getCurrentItem() == 1){
					mViewPager.setCurrentItem(0);
				}else{
					showExitDialogue();
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	
	public void showToast(int txtId){
		if(mToast != null){
			mToast.cancel();
		}
		// Shown through the global context with centred gravity, so it does not depend on this
		// activity's window.
		mToast = Toast.makeText(GlobalVar.globalContext, txtId, Toast.LENGTH_SHORT);
		mToast.setText(txtId);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}


	public HTViewPager getViewPager() {
		return mViewPager;
	}
	
	/**
	 * Only brings the home screen forward. The activity, player and services keep running, unlike
	 * the neutral dialog button.
	 */
	private void doExitApp() {
		// go back to the home screen
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	private void noOp() {
	}
	private void showExitDialogue() {
		// Positive goes home, negative just dismisses, and neutral shuts the app down.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_exit))
				.setPositiveButton(getString(R.string.btn_exit_appl_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doExitApp();
					}
				})
				.setNegativeButton(getString(R.string.btn_exit_appl_cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}

				})
				.setNeutralButton(getString(R.string.dialog_exit_appl), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 关闭push
						 */
						GlobalVar.gServiceFactory.mBackgroundService.shutdownForegroundServiceWhenOnServiceDestroy();
						saveRcAndStat(PlayerController.getInstance().getPlayInfoObject());
						AudioPlayerController.getInstance().stop();
						finish();
					}
				})
				.create();
		alertDialog.show();
	}
	public void saveRcAndStat(PlayInfoObject playObj){
		// Nothing is recorded without an item or with _id -1. Otherwise the current playback
		// position goes to the stats and the object to the history.
		if(playObj != null&&playObj.getA()!=null&&playObj.getA()._id!=-1){
			StatDataController.onPlayDuration(
					playObj.getA()._id,
					playObj.getA().tit, PlayerController.getInstance().getPosition());
			HistoryUtils.saveRC(playObj);
		}
	}
	
}
