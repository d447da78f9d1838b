/*
 * Binds a list of albums to home-list rows that show title, duration, like count and a progress
 * bar taken from the saved play record of the album's first entry. Each row has two play controls.
 * The left one toggles playback in place and tracks the playing row in mCurrentItemId. The other
 * starts playback and opens DetailPageActivity. Both controls write the chosen album and source
 * page into GlobalVar and post messages to GlobalVar.gHandler, so that handler must be set before
 * any tap.
 */
package org.renretro.darentalk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.ImgCacheMap;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;
import com.garveno.corelib.utils.UIs;

import java.util.ArrayList;
import java.util.List;

import org.renretro.darentalk.common.ConstantDef;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.AbstractBaseAdapter;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.lanbevio.control.darentalk.modal.RC;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.playimp.PlayerController;

public class HomePagelistAdapter extends AbstractBaseAdapter {
    private List<_A> homelistData;
    /**
     * Created on the first getView call with a capacity of 10, and looked up by the album's large
     * cover URL.
     */
    protected ImgCacheMap<String, Bitmap> mImageCacheMap;
    /**
     * Decoded from the focus_cover_default resource on first request and then reused.
     */
    private Bitmap mConvertView_default_bitmap = null;
    /**
     * Position of the row playing from its left button, or -1 when no row is.
     */
    private int mCurrentItemId = -1;
    private Context mActivity;

    public HomePagelistAdapter(Context ctx, Object object){
        super(ctx, object);
        this.mActivity = ctx;
    }

    @Override
    public boolean setData(Object... obj) {
        if (!StringUtils.isEmptyArray(obj)) {
            homelistData = (ArrayList<_A>) obj[0];
        }
        return false;
    }

    @Override
    public int getCount() {
        return homelistData.size();
    }

    @Override
    public Object getItem(int position) {
        return homelistData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DebugLog.log("list", "position:"+position);
        final _A aObj = homelistData.get(position);

        if (convertView == null) {
            convertView = UIs.inflate(mActivity, R.layout.home_listview_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.item_title);
        TextView goodCount = (TextView) convertView.findViewById(R.id.item_good);
        TextView duration = (TextView) convertView.findViewById(R.id.item_duration);

        ImageView btnPlay = (ImageView) convertView.findViewById(R.id.item_play_btn);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.item_history_progress);
        final ImageView leftBtnPlay = (ImageView) convertView.findViewById(R.id.home_btn_left_play);

        // Only the row whose position equals mCurrentItemId, the one playing from its button, is
        // selected, also when it gets a recycled view. Every other row is cleared.
        leftBtnPlay.setSelected(mCurrentItemId == position);

        // The row's album is kept as the view's tag, so code holding only the view can get back
        // its data.
        convertView.setTag(aObj);

        duration.setText(aObj.duration);

        title.setVisibility(View.VISIBLE);
        title.setMaxLines(1);

        title.setText(aObj.tit);
        
        // Resetting to 0 first stops a recycled view from keeping the previous row's progress when
        // this album has no play record.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        RC rc = null;
        // Progress comes only from the first entry of _tv, looked up by its _id in the play-record
        // map. An album with no entries, or a map that is still null, shows 0.
        if(GlobalVar.gRCMap != null
                && aObj._tv != null&&aObj._tv.size()>0){
            rc = GlobalVar.gRCMap.get(aObj._tv.get(0)._id);
        }

        // The percentage is playTime*100/duration. For example, playTime 30 and duration 120 give
        // 3000/120 = 25 of 100. A duration of 0 skips the division and leaves the bar at 0.
        if(rc!= null&&rc.duration>0){
               progressBar.setProgress((int)(rc.playTime*100/rc.duration));
        }
        progressBar.setVisibility(View.VISIBLE);

        goodCount.setText(new StringBuilder().append(aObj.up).toString());

        final String coverUrl = aObj.img_large;
        if (mImageCacheMap == null) {
            mImageCacheMap = new ImgCacheMap<String, Bitmap>(10);
        }

        Bitmap bitmap = mImageCacheMap.get(coverUrl);
        if (bitmap == null) {
            bitmap = HCoreLib.mImageCacheManager.getCache(coverUrl);
        }
        // Listeners are set again on every bind, so a recycled view always acts on the album and
        // position of the row it now shows.
        leftBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _T episode = new _T();
                if (episode != null) {
                    // A second tap on the row that is already playing pauses it and posts
                    // MAINACTIVITY_HANDLER_PAUSE. Any other tap starts this album and posts
                    // MAINACTIVITY_HANDLER_PLAY, as the detail page does.
                    if (AudioPlayerController.getInstance().isPlaying() && mCurrentItemId == position) {
                        PlayerController.getInstance().pause();
                        leftBtnPlay.setSelected(false);
                        mCurrentItemId = -1;
                        // Redrawing every row lets the previously selected row clear its state,
                        // since each bind recomputes selection from mCurrentItemId.
                        notifyDataSetChanged();
                        GlobalVar.gHandler.obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_PAUSE).sendToTarget();
                    } else {
                        PlayerController.getInstance().play(null, null, aObj, null);
                        leftBtnPlay.setSelected(true);
                        mCurrentItemId = position;
                        notifyDataSetChanged();
                        GlobalVar.gHandler.obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_PLAY).sendToTarget();
                    }
                    // The album is stored before the title message is built, because that message
                    // takes its text from mCurrentDetailAlbum.tit.
                    GlobalVar.mCurrentDetailAlbum = aObj;
                    GlobalVar.mPageIndexFrom = ConstantDef.FROM_VALUE_HOME_PAGE;
                    // 通知播放设置title
                    GlobalVar.gHandler
                            .obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_UPDATE_TITLE, GlobalVar.mCurrentDetailAlbum.tit)
                            .sendToTarget();
                }
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _T episode = new _T();
                if (episode != null) {
                    // Unlike the left button, this path leaves mCurrentItemId unchanged, so no row
                    // is marked selected. It records the row in gHomelistDataIndex instead.
                    PlayerController.getInstance().play(null, null, aObj, null);
                    final Intent mIntent = new Intent(mActivity, DetailPageActivity.class);
                    GlobalVar.mCurrentDetailAlbum = aObj;
                    GlobalVar.gHomelistDataIndex = position;
                    GlobalVar.mPageIndexFrom = ConstantDef.FROM_VALUE_HOME_PAGE;
                    mActivity.startActivity(mIntent);
                    // 通知播放设置title
                    GlobalVar.gHandler
                            .obtainMessage(GlobalVar.MAINACTIVITY_HANDLER_UPDATE_TITLE, GlobalVar.mCurrentDetailAlbum.tit)
                            .sendToTarget();
                }
            }
        });
        return convertView;
    }

    protected Bitmap getConvertView_default_bitmap() {
        if (mConvertView_default_bitmap == null) {
            mConvertView_default_bitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.focus_cover_default);
        }
        return mConvertView_default_bitmap;
    }
    
    class ViewHolder {
        ImageView coverimg;
        TextView title;
        TextView duration;
        TextView goodCount;
        ImageView btnPlay;
        ImageView progressimg;
    }
}
