/*
 * Shows the album picked elsewhere and drives the shared player for it. It reads the album and the
 * page it came from out of GlobalVar, fills the title, description, vote counts and random
 * backgrounds, and registers itself as the player agent's callback. Progress is polled through
 * mHandler: onPrepared starts a PROGRESS_CHANGED message that refreshes the seek bar and time
 * labels, then reschedules itself every second until a seek touch, an error, an album switch or
 * onDestroy removes it. Previous and next move GlobalVar.gHomelistDataIndex through the home page
 * album list, record the outgoing play and start the new album. Sharing goes through a popup to
 * Sina Weibo or to Weixin, where createReq builds a video message with a size-limited thumbnail.
 */
package org.renretro.darentalk.ui.imp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.ImgCacheMap;
import com.garveno.corelib.imgcache.Utils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UITools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import java.util.Random;

import org.renretro.darentalk.BaseActivity;
import org.renretro.darentalk.common.ConstantDef;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.sns.SinaWeiboShareActivity;
import org.renretro.darentalk.sns.WXEntryActivityStart;
import org.renretro.darentalk.statdata.StatDataController;
import org.renretro.darentalk.ui.views.SelectPopupWindow;
import org.lanbevio.control.darentalk.DataRequestController;
import org.lanbevio.control.darentalk.download.DownLoader;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.playimp.PlayerAgent;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.lanbevio.control.darentalk.rc.HistoryUtils;

/**
 * album dettail info
 *
 */
public class DetailPageActivity extends BaseActivity implements View.OnClickListener, PlayerAgent.PlayerCackback {
    /**
     * Tags passed as the second argument of the like and dislike request tasks in doActionGood and
     * doActionHate.
     */
    private static final String REVOKE_LIKE = "REVOKE_LIKE";
    private static final String REVOKE_HATE = "REVOKE_HATE";

    /**
     * Message code of the polling loop in mHandler; it shares that switch with the DownLoader
     * error codes, so its value has to differ from all of theirs.
     */
    private final int PROGRESS_CHANGED = 6;

    private final int TIMER_RATE = 100;

    /**
     * Created in updateUIData with argument 3 the first time an album is shown; stays null while
     * no album is set.
     */
    protected ImgCacheMap<String, Bitmap> mImageCacheMap;


    /**
     * Six top backgrounds; updateUIData picks one at random each time it runs, so the same album
     * can change background on a refresh.
     */
    private int[] topbg = new int[] {
            R.drawable.detail_top_bg_1, R.drawable.detail_top_bg_2, R.drawable.detail_top_bg_3, R.drawable.detail_top_bg_4,
            R.drawable.detail_top_bg_5, R.drawable.detail_top_bg_6
    };

    /**
     * Five circle backgrounds, picked independently of the top one, so the two colours do not
     * follow each other.
     */
    private int[] circlebg = new int[] {
            R.drawable.detail_circle_bg_1, R.drawable.detail_circle_bg_2, R.drawable.detail_circle_bg_3,
            R.drawable.detail_circle_bg_4, R.drawable.detail_circle_bg_5
    };

    private View root = null;

    /**
     * Album shown and voted on; replaced by playNextAlbum and playPreAlbum when the user moves
     * through the home list.
     */
    private _A mCurrentAlbum = null;
    /**
     * Origin page copied from GlobalVar; previous and next only act when it equals
     * ConstantDef.FROM_VALUE_HOME_PAGE.
     */
    private int mCurrentFrom = -1;

    private ImageView mBtnBack = null;
    private TextView mDetailPageTitle = null;
    private TextView mDesc = null;
    private SeekBar mSeekBar = null;
    private TextView mCurrent = null;
    private TextView mDuration = null;
    private ImageView mBtnPre = null;
    private ImageView mBtnNext = null;
    private ImageView mBtnPlay = null;
    private TextView mGood = null;
    private TextView mHate = null;
    private TextView mShare = null;
    private ImageView mShareIcon = null;
    /**
     * Allows one vote, like or dislike, per album shown; both vote methods set it and both
     * album-switch paths clear it.
     */
    private Boolean mIsAlreadyGoodOrHate = false;
    /**
     * Recreated on each share click; itemsShareOnClick dismisses it before acting, so it must be
     * assigned before the popup can show.
     */
    private SelectPopupWindow menuWindow = null;
    private RelativeLayout mTopBg = null;
    private RelativeLayout mDetail_top_container = null;
    private ImageView mCenterCircle = null;
    private TextView mCurrentTimeCenterCircle = null;

    /**
     * Stays -1000 until a seek bar drag ends, then holds the position sent to seekTo, in the
     * player's duration units.
     */
    public int mCurrentPlayPosition = -1000;

    /**
     * The order matters: views must be bound before listeners and UI updates use them, and
     * getIntentData must run before updateUIData, which does nothing while mCurrentAlbum is still
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("DetailPageActivity", "onCreateView");

        setContentView(R.layout.activity_detail_page);
        findviews();
        setListeners();
        setPlayerEventCallback();
        getIntentData();
        updateUIData();
    }

    /**
     * Sets the seek bar maximum to 100 so its progress is a percentage, the same scale used by
     * progressChanged and the seek listener.
     */
    private void findviews() {
        root = findViewById(R.id.root_view);
        mBtnBack = (ImageView) findViewById(R.id.detail_top_btn_back);
        mDetailPageTitle = (TextView) findViewById(R.id.detail_top_title);
        mDesc = (TextView) findViewById(R.id.detail_desc);
        mSeekBar = (SeekBar) findViewById(R.id.detail_player_seekbar);
        mCurrent = (TextView) findViewById(R.id.detail_player_currentTime);
        mDuration = (TextView) findViewById(R.id.detail_player_durationTime);
        mBtnPre = (ImageView) findViewById(R.id.detail_player_btn_pre);
        mBtnNext = (ImageView) findViewById(R.id.detail_player_btn_next);
        mBtnPlay = (ImageView) findViewById(R.id.detail_player_btn_pause);
        mGood = (TextView) findViewById(R.id.detail_good);
        mHate = (TextView) findViewById(R.id.detail_hate);
        mShare = (TextView) findViewById(R.id.detail_share);
        mShareIcon = (ImageView) findViewById(R.id.detail_share_icon);
        mTopBg = (RelativeLayout) findViewById(R.id.detail_top_container_bg);
        mDetail_top_container = (RelativeLayout) findViewById(R.id.detail_top_container);
        mCenterCircle = (ImageView) findViewById(R.id.detail_player_btn_pause_bg);
        mCurrentTimeCenterCircle = (TextView) findViewById(R.id.detail_player_btn_pause_current_time);
        setProgressMax(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the self-rescheduling progress loop so it no longer touches this activity's
        // views. Player events stop reaching it too, unless a newer detail page has taken them.
        mHandler.removeMessages(PROGRESS_CHANGED);
        if (GlobalVar.gPlayerAgent.getCallBack() == this) {
            GlobalVar.gPlayerAgent.setCallBack(null);
        }
    }

    private void setListeners() {
        mBtnBack.setOnClickListener(this);
        mBtnPre.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mShareIcon.setOnClickListener(this);
        mGood.setOnClickListener(this);
        mHate.setOnClickListener(this);
        mCurrentTimeCenterCircle.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * Routes the clicks of every control registered in setListeners; share buttons open the popup,
     * and the popup's own buttons go to itemsShareOnClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detail_top_btn_back:
            finish();
            break;
        case R.id.detail_player_btn_pre:
            startPreOrNextAnimation();
            playPreAlbum();
            break;
        case R.id.detail_player_btn_pause_current_time:
        case R.id.detail_player_btn_pause:
            // The state is read from AudioPlayerController while the command goes to
            // PlayerController; the main activity is told through GlobalVar.gHandler so its player
            // panel stays in step.
            if (AudioPlayerController.getInstance().isPlaying()) {
                mBtnPlay.setImageResource(R.drawable.btn_playing_pause_press);
                mCurrentTimeCenterCircle.setVisibility(View.INVISIBLE);
                mBtnPlay.setVisibility(View.VISIBLE);
                PlayerController.getInstance().pause();
                GlobalVar.gHandler.obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_PAUSE).sendToTarget();
            } else {
                // While playing, the centre circle shows the running time instead of the pause
                // button; pausing swaps them back.
                mCurrentTimeCenterCircle.setVisibility(View.VISIBLE);
                mBtnPlay.setVisibility(View.INVISIBLE);
                mBtnPlay.setImageResource(R.drawable.btn_playing_pause_press);
                PlayerController.getInstance().play();
                GlobalVar.gHandler.obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_PLAY).sendToTarget();
            }
            break;
        case R.id.detail_player_btn_next:
            startPreOrNextAnimation();
            playNextAlbum();
            break;
        case R.id.detail_good:
            doActionGood();
            break;
        case R.id.detail_hate:
            doActionHate();
            break;
        case R.id.detail_share:
        case R.id.detail_share_icon:
            menuWindow = new SelectPopupWindow(this, itemsShareOnClick);
            menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Fades the top background with an alpha animation as a cue that the album is changing.
     */
    private void startPreOrNextAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.annm_alpha_view);
        mTopBg.startAnimation(animation);
    }

    /**
     * Steps forward in the home page list when the next index is in range. With 5 albums and index
     * 4, 4 + 1 < 5 is false, so a toast shows and nothing is played; an index of -1 means the
     * album was not opened from the list.
     */
    private void playNextAlbum() {
        switch (mCurrentFrom) {
        case ConstantDef.FROM_VALUE_HOME_PAGE:
            int currentIndex = GlobalVar.gHomelistDataIndex;
            if ((currentIndex != -1) && (currentIndex + 1 < GlobalVar.gHomeData.period.albums.size())) {
                GlobalVar.gHomelistDataIndex++;
                mCurrentAlbum = GlobalVar.gHomeData.period.albums.get(GlobalVar.gHomelistDataIndex);
                playPreOrNextAlbum();
            } else {
                Toast.makeText(this, R.string.detail_goto_last_album, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }

    /**
     * Shared tail of a forward move. The UI is refreshed for the new album first, and pending
     * progress ticks are removed so no tick reads the player mid-switch. The outgoing play is then
     * saved to history and its duration reported while the play info object still describes it.
     * Audio is stopped, the new album starts with mHandler as its handler, and voting is allowed
     * again.
     */
    private void playPreOrNextAlbum() {
        updateUIData();
        mHandler.removeMessages(PROGRESS_CHANGED);
        // save RecentPlay
        HistoryUtils.saveRC(PlayerController.getInstance().getPlayInfoObject());
        // send play data
        StatDataController.onPlayDuration(PlayerController.getInstance().getPlayInfoObject().getA()._id,
                PlayerController.getInstance().getPlayInfoObject().getA().tit, PlayerController.getInstance().getPosition());

        AudioPlayerController.getInstance().stop();

        PlayerController.getInstance().play(mHandler, null, mCurrentAlbum, null);
        mIsAlreadyGoodOrHate = false;
    }

    /**
     * Steps back in the home page list while the current index is above 0; index 0 or -1 leaves
     * the index as it is and shows the first-album toast.
     */
    private void playPreAlbum() {
        switch (mCurrentFrom) {
        case ConstantDef.FROM_VALUE_HOME_PAGE:

            int currentIndex = GlobalVar.gHomelistDataIndex;
            if ((currentIndex != -1) && (currentIndex - 1 >= 0)) {
                GlobalVar.gHomelistDataIndex--;
                mCurrentAlbum = GlobalVar.gHomeData.period.albums.get(GlobalVar.gHomelistDataIndex);
            } else {
                Toast.makeText(this, R.string.detail_goto_first_album, Toast.LENGTH_SHORT).show();
            }
            break;
        }

        // Same sequence as playPreOrNextAlbum: refresh UI, stop polling, record the outgoing play,
        // stop audio, then play mCurrentAlbum.
        updateUIData();
        mHandler.removeMessages(PROGRESS_CHANGED);
        // save RecentPlay
        HistoryUtils.saveRC(PlayerController.getInstance().getPlayInfoObject());
        // send play data
        StatDataController.onPlayDuration(PlayerController.getInstance().getPlayInfoObject().getA()._id,
                PlayerController.getInstance().getPlayInfoObject().getA().tit, PlayerController.getInstance().getPosition());

        AudioPlayerController.getInstance().stop();

        PlayerController.getInstance().play(mHandler, null, mCurrentAlbum, null);
        mIsAlreadyGoodOrHate = false;
    }

    /**
     * Sends a like request with 1 and the album id; its callback is empty, so the reply is not
     * used. The count is bumped on screen only: with up = 12 the label shows 13 while
     * mCurrentAlbum.up stays 12, so the next updateUIData shows 12 again.
     */
    private void doActionGood() {
        if (!mIsAlreadyGoodOrHate) {
            int albumId = mCurrentAlbum._id;

            Toast.makeText(this, R.string.detail_dogood_text, Toast.LENGTH_SHORT).show();
            DataRequestController.mRevokeLikeTask.todo(this, REVOKE_LIKE, new IDataTask.AbsOnAnyTimeCallBack() {

                @Override
                public void onPostExecuteCallBack(Object... objs) {
                }
            }, 1, albumId);

            mGood.setText("" + (mCurrentAlbum.up + 1));
            mIsAlreadyGoodOrHate = true;
        } else {
            // A second tap on either vote button for the same album only shows this toast.
            Toast.makeText(this, "对不起，这次已经按过了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of doActionGood for dislikes; it shares the same one-vote flag, so a like blocks a
     * later dislike and the reverse.
     */
    private void doActionHate() {
        if (!mIsAlreadyGoodOrHate) {
            int albumId = mCurrentAlbum._id;
            Toast.makeText(this, R.string.detail_dohate_text, Toast.LENGTH_SHORT).show();
            DataRequestController.mRevokeHateTask.todo(this, REVOKE_HATE, new IDataTask.AbsOnAnyTimeCallBack() {

                @Override
                public void onPostExecuteCallBack(Object... objs) {
                }
            }, 1, albumId);

            mHate.setText("" + (mCurrentAlbum.down + 1));
            mIsAlreadyGoodOrHate = true;
        } else {
            Toast.makeText(this, "对不起，这次已经按过了！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Data comes from GlobalVar, not from the launching Intent, so callers must set
     * GlobalVar.mCurrentDetailAlbum and mPageIndexFrom before starting this activity.
     */
    private void getIntentData() {
        mCurrentAlbum = GlobalVar.mCurrentDetailAlbum;
        mCurrentFrom = GlobalVar.mPageIndexFrom;
    }

    /**
     * With a null album nothing changes. Otherwise the title is also sent to the main activity's
     * handler for its player panel.
     */
    private void updateUIData() {
        if (mCurrentAlbum != null) {
            // 更新播放器面板
            GlobalVar.gHandler.obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_UPDATE_TITLE, mCurrentAlbum.tit).sendToTarget();

            Random topR = new Random();
            mTopBg.setBackgroundResource(topbg[topR.nextInt(topbg.length)]);
            mCenterCircle.setImageResource(circlebg[topR.nextInt(circlebg.length)]);

            mDetailPageTitle.setText(mCurrentAlbum.tit);
            // Double bars in the description become line breaks, for example "a||b" shows as two
            // lines; desc must not be null here.
            String text = mCurrentAlbum.desc.replace("||", "\n");
            String a = "||";
            if (text.contains(a)) {
                mDesc.setText(text);
            } else {
                mDesc.setText(text);
            }

            // Shows the stored counts, which also drops any on-screen +1 from a vote.
            mGood.setText("" + mCurrentAlbum.up);
            mHate.setText("" + mCurrentAlbum.down);

            if (mImageCacheMap == null) {
                mImageCacheMap = new ImgCacheMap<String, Bitmap>(3);
            }
        }

    }

    /**
     * Makes this activity the receiver of onPrepared, onError and onCompletion; onDestroy undoes
     * it only while it is still the registered callback.
     */
    private void setPlayerEventCallback() {
        GlobalVar.gPlayerAgent.setCallBack(this);
    }

    /**
     * Called on each polling tick; it also stores the player's current duration as the real
     * duration of the play info object.
     */
    private void updatePlayerProgress() {
        progressChanged(PlayerController.getInstance().getPosition(), PlayerController.getInstance().getDuration());
        PlayerController.getInstance().getPlayInfoObject().setRealDuration(PlayerController.getInstance().getDuration());
    }

    /**
     * Scales position to a 0..100 bar: 100L * 90000 / 360000 = 25. The long product avoids int
     * overflow for long durations. With a zero or negative duration the bar is left as it is, but
     * both time labels are still updated.
     */
    public void progressChanged(int progress, int duration) {
        if (mSeekBar != null && duration > 0) {
            long pos = 100L * progress / duration;
            mSeekBar.setProgress((int) pos);
            mSeekBar.setSecondaryProgress((int) pos);
        }
        if (mDuration != null) {
            mDuration.setText(StringUtils.stringForTimeWithoutHour(duration));
        }
        setProgressTime(progress);
    }

    /**
     * Null-guarded because findviews calls it; the value used is 100.
     */
    public void setProgressMax(int max) {
        if (mSeekBar != null) {
            mSeekBar.setMax(max);
        }
    }

    /**
     * Writes the same formatted time to the bottom label and the centre circle; the long is
     * narrowed to int for the formatter.
     */
    public void setProgressTime(long time) {
        mCurrent.setText(StringUtils.stringForTimeWithoutHour((int) time));
        mCurrentTimeCenterCircle.setText(StringUtils.stringForTimeWithoutHour((int) time));
    }

    /**
     * Handles the popup's three buttons; both Weixin buttons share one path and differ only in the
     * share type constant.
     */
    private View.OnClickListener itemsShareOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.btn_share_sina_weibo:
                shareSinaWeibo();
                break;
            case R.id.btn_share_weixin:
                shareToWeixin(ConstantDef.WEIXIN_SHARE_TYPE_FRIENDS);
                break;
            case R.id.btn_share_weixin_circle:
                shareToWeixin(ConstantDef.WEIXIN_SHARE_TYPE_FRIENDS_QUAN);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Runs on the main thread. A PROGRESS_CHANGED tick updates the UI and posts the next one a
     * second later, so one chain gives one update per second until removeMessages stops it. The
     * other cases turn DownLoader error codes into toasts.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PROGRESS_CHANGED:
                updatePlayerProgress();
                sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                break;
            case DownLoader.ADD_TASK_ERROR_NO_SDCARD:
                Toast.makeText(DetailPageActivity.this, R.string.add_download_task_error_no_sdcard, Toast.LENGTH_SHORT).show();
                break;
            case DownLoader.ADD_TASK_ERROR_NO_NETWORK:
                Toast.makeText(DetailPageActivity.this, R.string.add_download_task_error_no_network, Toast.LENGTH_SHORT).show();
                break;
            case DownLoader.ADD_TASK_ERROR_2G_3G:
                Toast.makeText(DetailPageActivity.this, R.string.add_download_task_error_2g_3g, Toast.LENGTH_SHORT).show();
                break;
            case DownLoader.ADD_TASK_ERROR_OTHER:
                Toast.makeText(DetailPageActivity.this, R.string.add_download_task_error_other, Toast.LENGTH_SHORT).show();
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Pauses polling during a drag so ticks do not overwrite the position the user is choosing.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mHandler.hasMessages(PROGRESS_CHANGED)) {
                mHandler.removeMessages(PROGRESS_CHANGED);
            }
        }

        // Converts the percentage back to a position: progress 40 with duration 200000 gives
        // 80000. Dropping the bar at 100 gives exactly the duration, which is treated as
        // completion and moves to the next album; any other value seeks and restarts polling.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long duration = PlayerController.getInstance().getDuration();
            long newposition = (seekBar.getProgress() * duration) / 100;
            PlayerController.getInstance().seekTo((int) newposition);
            mCurrentPlayPosition = (int) newposition;
            if (mCurrentPlayPosition == duration) {
                onCompletion(null);
            } else {
                mHandler.sendEmptyMessage(PROGRESS_CHANGED);
            }
        }

        // fromUser is not checked, so this also runs when polling sets the bar. It writes the time
        // to both labels, then replaces the bottom label with the percentage; during a poll
        // progressChanged rewrites the time afterwards, while during a drag the percentage stays.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setProgressTime((long) PlayerController.getInstance().getDuration() * seekBar.getProgress() / 100);
            mCurrent.setText(progress + "%");
        }

    };

    /**
     * A prepared player starts the progress polling chain.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
    }

    /**
     * Stops polling and returns false to the player agent.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mHandler.hasMessages(PROGRESS_CHANGED)) {
            mHandler.removeMessages(PROGRESS_CHANGED);
        }
        return false;
    }

    /**
     * Moves to the next album when playback ends; the seek listener also calls it with null when
     * the user drops the bar at the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playNextAlbum();
    }

    /**
     * Hands the album to the Weibo share screen as a Serializable extra under "intentObjKey".
     */
    private void shareSinaWeibo() {
        Intent mIntent = new Intent(DetailPageActivity.this, SinaWeiboShareActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("intentObjKey", mCurrentAlbum);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Uses the same "intentObjKey" extra as the Weibo share, here for the comment screen.
     */
    private void doComment() {
        Intent mIntent = new Intent(DetailPageActivity.this, UserCommentActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("intentObjKey", mCurrentAlbum);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * Both checks return "1" or "0" strings; anything not parsing to 1 shows a two-button dialog
     * whose confirm button opens the Weixin web site in a browser. Otherwise the share goes ahead,
     * with arguments in the positional order createReq reads: friend flag, thumbnail url, title,
     * description, video url.
     */
    private void shareToWeixin(int type) {
        String title = mCurrentAlbum.tit;
        String desc = mCurrentAlbum.desc;
        String bitmapurl = "";
        String url = "www.sina.com";

        if (1 != StringUtils.toInt(getWeixinInstalledFlag(), 0)) {
            UITools.showDoubleButtonDialogWithResId(DetailPageActivity.this, R.string.weixin_dialog_title_warning,
                    R.string.weixin_dialog_msg_no_weixin_app, R.string.weixin_dialog_button_download,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://weixin.qq.com");
                            intent.setData(content_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, R.string.weixin_dialog_button_cancel, null, null);

        } else if (1 != StringUtils.toInt(getWeixinSupportShareToFriendsFlag(), 0)) {
            UITools.showDoubleButtonDialogWithResId(DetailPageActivity.this, R.string.weixin_dialog_title_warning,
                    R.string.weixin_dialog_msg_weixin_not_support, R.string.weixin_dialog_button_download,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("http://weixin.qq.com");
                            intent.setData(content_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, R.string.weixin_dialog_button_cancel, null, null);
        } else {
            onWeixinShareData(type % 2, bitmapurl, title, desc, url);
        }
    }

    /**
     * A new API object is created on each call; the result is "1" only when the Weixin app reports
     * itself installed.
     */
    public String getWeixinInstalledFlag() {
        IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, "YOUR_WEIXIN_APP_ID", false);
        String temp = "0";
        if (api.isWXAppInstalled()) {
            DebugLog.log("weixin", "isWeixinInstalled isWXAppInstalled:true");
            temp = "1";
        }
        return temp;
    }

    /**
     * Compares the API level the installed app supports with
     * ConstantDef.TIMELINE_SUPPORTED_VERSION; shareToWeixin applies this check to both share
     * types.
     */
    public String getWeixinSupportShareToFriendsFlag() {
        IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, "YOUR_WEIXIN_APP_ID", false);
        int wxSdkVersion = api.getWXAppSupportAPI();
        DebugLog.log("weixin", "isWeixinSupportShareToFriends wxSdkVersion:" + wxSdkVersion);
        if (wxSdkVersion >= ConstantDef.TIMELINE_SUPPORTED_VERSION) {
            return "1";
        }
        return "0";
    }

    /**
     * Packs the varargs into the array that onWeixinShare expects.
     */
    private void onWeixinShareData(Object... obj) {
        onWeixinShare(obj);
    }

    /**
     * The request is not sent from here: it is written into a Bundle and handed to
     * WXEntryActivityStart. NEW_TASK is needed because that activity is started from the global
     * context rather than from an activity.
     */
    public void onWeixinShare(Object[] params) {
        DebugLog.log("weixin", "onWeixinShare");
        if (GlobalVar.globalContext == null) {
            DebugLog.log("weixin", "onWeixinShare LogicVar.globalContext == null");
        } else {
            Object temp = createReq(params);
            if (temp == null) {
                DebugLog.log("weixin", "onWeixinShare temp = null");
            } else {
                IWXAPI api = WXAPIFactory.createWXAPI(GlobalVar.globalContext, "YOUR_WEIXIN_APP_ID", false);
                api.registerApp("YOUR_WEIXIN_APP_ID");
                SendMessageToWX.Req req = (SendMessageToWX.Req) temp;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                intent.putExtras(bundle);
                intent.setClass(GlobalVar.globalContext, WXEntryActivityStart.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalVar.globalContext.startActivity(intent);
            }
        }
    }

    /**
     * Builds a video message from positional params: [0] friend flag, [1] thumbnail url, [2]
     * title, [3] description, [4] video url. It returns null only when the global context is
     * missing.
     */
    private Object createReq(Object... params) {
        if (GlobalVar.globalContext == null) {
            DebugLog.log("weixin", "createReq LogicVar.globalContext == null");
            return null;
        } else {
            int friend_flag = 0;

            if (!StringUtils.isEmptyArray(params)) {
                DebugLog.log("weixin", "params[0]:" + params[0]);
                friend_flag = StringUtils.toInt(params[0], 0);
                // Any even flag selects the chat scene and any odd flag the timeline, as mapped at
                // the end of this method.
                friend_flag = friend_flag % 2;
            }

            WXVideoObject video = new WXVideoObject();
            if (!StringUtils.isEmptyArray(params, 5)) {
                if ((params[4] != null) && (params[4] instanceof String)) {
                    video.videoUrl = (String) params[4];
                    DebugLog.log("weixin", "createReq video.videoUrl:" + video.videoUrl);
                }
            }

            WXMediaMessage msg = new WXMediaMessage(video);
            Bitmap tempbitmap = null;
            byte[] tempbytes = new byte[0];
            if (!StringUtils.isEmptyArray(params, 2) && params[1] != null) {
                String bitmapurl = (String) params[1];
                if (!StringUtils.isEmpty(bitmapurl)) {
                    tempbitmap = HCoreLib.mImageCacheManager.getCache(bitmapurl);
                    DebugLog.log("weixin", "tempbitmap : " + tempbitmap);
                    if (tempbitmap == null) {
                        tempbitmap = Utils.drawable2Bitmap(GlobalVar.globalContext.getResources().getDrawable(
                                R.drawable.focus_cover_default));
                    }
                    DebugLog.log("weixin", "tempbitmap 2 : " + tempbitmap);
                }
                // The thumbnail is compressed at quality 25 and its size checked in whole
                // kilobytes against ConstantDef.BITMAP_MAX_LENTH.
                tempbytes = Utils.bmpToByteArray(tempbitmap, 25, false);
                // 获取byte 长度
                int size = tempbytes.length / 1024;
                DebugLog.log("weixin", "bitmap size:" + size);
                if (size < ConstantDef.BITMAP_MAX_LENTH) {
                    msg.thumbData = tempbytes;
                } else {
                    // 根据占用的空间进行图片的缩放
                    double i = size / ConstantDef.BITMAP_MAX_LENTH;

                    // 缩放图片
                    Bitmap newBitmap = Utils.zoomImage(tempbitmap, tempbitmap.getWidth() / Math.sqrt(i),
                            tempbitmap.getHeight() / Math.sqrt(i));
                    tempbytes = Utils.bmpToByteArray(newBitmap, 25, true);
                    DebugLog.log("weixin", "bitmap 2 size:" + tempbytes.length / 1024);
                    msg.thumbData = tempbytes;
                }
            } else {
                // With no thumbnail url argument, the default cover drawable is used.
                tempbytes = Utils.bmpToByteArray(Utils.drawable2Bitmap(GlobalVar.globalContext.getResources().getDrawable(
                        R.drawable.focus_cover_default)), 25, true);

                msg.thumbData = tempbytes;
            }
            DebugLog.log("weixin", "params[2]:" + params[2]);
            if (!StringUtils.isEmptyArray(params, 3) && (params[2] != null) && (params[2] instanceof String)) {
                String temp = (String) params[2];
                // Titles at or over the limit are cut to their first 19 characters; a missing
                // title gets a fixed fallback text.
                if (temp.length() >= ConstantDef.TITLE_MAX_LENTH) {
                    temp = temp.substring(0, 19);
                }
                msg.title = temp;
                DebugLog.log("weixin", "msg.title:" + msg.title.length());
            } else {
                msg.title = "video title";
            }
            DebugLog.log("weixin", "params[3]:" + params[3]);
            if (!StringUtils.isEmptyArray(params, 4) && (params[3] != null) && (params[3] instanceof String)) {
                String temp = (String) params[3];
                // Descriptions get the same treatment as titles, with their own limit and fallback
                // text.
                if (temp.length() >= ConstantDef.DESC_MAX_LENTH) {
                    temp = temp.substring(0, 19);
                }
                msg.description = temp;
                DebugLog.log("weixin", "msg.description:" + msg.description.length());
            } else {
                msg.description = "video description";
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            // Flag 0 sends to a single chat, 1 to the timeline.
            req.scene = (friend_flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            return req;
        }
    }

    /**
     * Gives each request a distinct id, such as "video" followed by the current millisecond clock;
     * a null type yields the clock value alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
