/*
 * An adapter for the home-page focus gallery. Each row shows one _A item's large image at full
 * screen width, and a tap either opens a web link or starts playback and opens the detail page. An
 * image is looked up first in a small cache owned by the adapter, then in the shared core cache,
 * and only then loaded by an async task. ControllerManager.sDisplayMetrics must be set and setList
 * called before the gallery asks for rows.
 */
package org.renretro.darentalk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.ImgCacheMap;
import com.garveno.corelib.imgcache.thread.ImageDataAsyncTask;
import com.garveno.corelib.utils.UIUtils;
import com.garveno.corelib.utils.UIs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.renretro.darentalk.common.ConstantDef;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.renretro.darentalk.ui.views.HTGallery;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.playimp.PlayerController;

public class FocusGalleryAdapter extends HTBaseAdapter {

	/**
	 * Same list object as the one given to setList, cast to ArrayList; getCount, getItem and
	 * getView all read it.
	 */
	private ArrayList<_A> focuslist;
	private HTGallery mGallery;
	private Activity mActivity;
	/**
	 * Created on the first getView and passed to each ImageDataAsyncTask along with the image
	 * view.
	 */
	protected ImgCacheMap<String,Bitmap> mImageCacheMap;
	/**
	 * Filled lazily by getConvertView_default_bitmap.
	 */
	private Bitmap mConvertView_default_bitmap = null;
	
	public FocusGalleryAdapter(Activity act,HTGallery g) {
		super(act);
		this.mActivity = act;
	}

	@Override
	public Object getItem(int position) {
		return focuslist.get(position);
	}

	@Override
	public void setList(List<?> newlist) {
		super.setList(newlist);
		// The caller must pass an ArrayList of _A. setList must run before the adapter is
		// used, since getCount and getItem read focuslist.
		focuslist = (ArrayList<_A>) newlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.log("focus", "position:" + position);
		ViewHolder vh;
		final _A aObj;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = UIs.inflate(context, R.layout.home_top_gallery_item,
					null);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.gallery_item_picture);
			vh.title = (TextView) convertView.findViewById(R.id.home_simple_item_title);
			vh.subTitle = (TextView) convertView.findViewById(R.id.home_simple_item_subtitle);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A position at or past the end of the list yields a null view instead of a bound row.
		if (focuslist.size() <= position) {
			convertView = null;
		} else {
			aObj = focuslist.get(position);
			vh.title.setVisibility(View.VISIBLE);
			vh.title.setMaxLines(1);
			vh.imageView.setVisibility(View.VISIBLE);
			// Full screen width with a 238:480 height. For example, width 1080 gives 1080*238/480
			// = 535 pixels after integer division.
			final int w = ControllerManager.sDisplayMetrics.widthPixels;
			vh.imageView.getLayoutParams().width = w;
			vh.imageView.getLayoutParams().height = w * 238 / 480;
			final String mFocusPic = aObj.img_large;
			
			if(mImageCacheMap == null){
	            // Constructed with the argument 10 and kept for the life of the adapter.
	            mImageCacheMap = new ImgCacheMap<String, Bitmap>(10);
	        }
			Bitmap bitmap = mImageCacheMap.get(mFocusPic);
	        if(bitmap == null){
	            // Falls back to the shared core image cache when the adapter's own cache misses.
	            bitmap = HCoreLib.mImageCacheManager.getCache(mFocusPic);
	        }
	        
			if (bitmap != null) {
			    vh.imageView.setImageBitmap(bitmap);
				
			} else {
				ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, vh.imageView,mImageCacheMap);
				// Loads the image into this row's view in the background, passing
				// focus_cover_default as the second argument.
				mImageTask.execute(mFocusPic,R.drawable.focus_cover_default);
			}
			// The listener captures the final aObj, so a recycled view always acts on the item it
			// was last bound to.
			vh.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (aObj._atype == 1){//页面跳转
						String url = URLDecoder.decode(aObj.f_weburl);
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mActivity.startActivity(intent);
					}else{
						// Playback starts before the detail page opens. The page reads its album
						// and source from GlobalVar, so these must be set before startActivity.
						PlayerController.getInstance().play(null,null,aObj,null);
						
						Intent mIntent = new Intent(mActivity,DetailPageActivity.class);
						GlobalVar.mCurrentDetailAlbum = aObj;
						GlobalVar.mPageIndexFrom = ConstantDef.FROM_VALUE_GALLARY;
						mActivity.startActivity(mIntent);
					}
					
				}
			});

		}

		return convertView;
	}

	protected Bitmap getConvertView_default_bitmap() {
		// Decoded once from the resource and cached for later calls.
		if (mConvertView_default_bitmap == null) {
			mConvertView_default_bitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.focus_cover_default);
		}
		return mConvertView_default_bitmap;
	}

	class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView subTitle;
	}

	@Override
	public int getCount() {
		return focuslist.size();
	}

	/**
	 * Returns the same value as getCount, the size of the backing list.
	 */
	public int getRealCount() {
		return focuslist.size();
	}

}
