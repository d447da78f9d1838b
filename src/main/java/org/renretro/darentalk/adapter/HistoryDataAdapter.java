/*
 * A list adapter for the download/history page that shows each entry's title, downloaded and total
 * size, and a progress overlay. The list comes from the List constructor or from setData. getCount
 * returns 0 whenever the storage check fails, so nothing is listed without it. In select mode the
 * delete icon is shown and the pause/cancel icon hidden. In normal mode the cancel icon sends the
 * row's object to the download controller.
 */
package org.renretro.darentalk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.renretro.darentalk.ui.AbstractBaseAdapter;
import org.lanbevio.control.darentalk.modal.Period;

public class HistoryDataAdapter extends AbstractBaseAdapter {
	private static final String TAG = "HistoryDataAdapter";
	/**
	 * Select mode, toggled by setSelectMode and applied the next time rows are drawn.
	 */
	private boolean mSelected = false;
	/**
	 * Full height of the row image, taken once from the first bound row and then used to scale the
	 * progress overlay.
	 */
	private int mItemWithoutPaddingH = 0;
	private List<Period> mObjectList;
	
	public HistoryDataAdapter(Activity mActivity, ArrayList<Period> list,int column) {
		super(mActivity, list);
		initAdapter(mActivity);
	}
	
	/**
	 * The superclass gets null, and the list is held here and stored again through setData.
	 */
	public HistoryDataAdapter(Activity mActivity, List<Period> list,int column) {
		super(mActivity, null);
		mObjectList = list;
		initAdapter(mActivity);
		setData(mObjectList);
	}
	
	public List<Period> getAllList() {
		return mObjectList;
	}
	
	public void setSelectMode(boolean mode){
		mSelected = mode;
	}
	public boolean isSelectMode(){
		return mSelected;
	}
	private void initAdapter(Activity mActivity) {
	}
	
	@Override
	public boolean setData(Object... params) {
		boolean ret = false;
		if(!StringUtils.isEmptyArray(params)){
			mObjectList = (List<Period>) params[0];
			ret = true;
		}
		return ret;
	}
	@Override
	public int getCount() {
		// Storage that is not available counts as an empty list, as does a null or empty list.
		if(StorageCheckor.checkSdcard(mContext) && !StringUtils.isEmptyList(mObjectList)){
			return mObjectList.size();
		}else{
			return 0;
		}
	}
	@Override
	public Object getItem(int position) {
		Object obj = null;
		// An index out of range gives null instead of throwing; getView then skips the row. The
		// entry is taken uncast, since it is a DownloadObject.
		try {
			obj = StringUtils.isEmptyList(mObjectList) ? null : ((List<?>)mObjectList).get(position);
		} catch (Exception e) {
		}
		return obj;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = UIUtils.inflateView(mContext, R.layout.pad_phone_adapter_download_s,null);
			vh.text1 = (TextView) convertView.findViewById(R.id.item_text_1);
			vh.text2 = (TextView) convertView.findViewById(R.id.item_text_2);
			vh.image1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			vh.image2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			vh.image3 = (ImageView) convertView.findViewById(R.id.item_image_3); 
			vh.frame_rl = (RelativeLayout) convertView.findViewById(R.id.item_layout_frame);
			vh.imagedel = (ImageView) convertView.findViewById(R.id.item_image_del);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// A null item, for example one from an out-of-range index, leaves the row as it is.
		DownloadObject dObj = (DownloadObject)getItem(position);
		if(dObj != null){
			if(mItemWithoutPaddingH == 0){
				mItemWithoutPaddingH = vh.image1.getLayoutParams().height;
			}
			vh.text1.setText(dObj.text);
			// The downloaded byte count is the percentage of the file size. For example, fileSize
			// 2000000 at progress 25 gives 500000, shown as that value over the formatted total.
			String downloadsize = StringUtils.byte2XB(((long)(dObj.fileSize*dObj.progress/100)));
			String filesize = StringUtils.byte2XB(dObj.fileSize);
			vh.text2.setText(new StringBuilder(downloadsize).append("/").append(filesize).toString());
			// A finished entry shows no overlay or action icon.
			if(dObj.progress == 100){
				vh.image2.setVisibility(View.GONE);
				vh.image3.setVisibility(View.GONE);
			}else{
				vh.image3.setVisibility(View.VISIBLE);
				// shrink the overlay to the part not yet downloaded
				ViewGroup.LayoutParams temp = vh.image3.getLayoutParams(); 
				temp.height = (int) (mItemWithoutPaddingH * (1-dObj.progress/100));
				vh.image3.setLayoutParams(temp);
				
				// Select mode hides the action icon so that only the delete icon stays active.
				if(mSelected){
					vh.image2.setVisibility(View.GONE);
				}else{
					vh.image2.setVisibility(View.VISIBLE);
				}
				// Only waiting entries show the start icon, and every other unfinished state shows
				// no image.
				if(dObj.status == DownloadObject.DownloadStatus.WAITING){
					vh.image2.setImageResource(R.drawable.download_start);
				}else{
					vh.image2.setImageDrawable(null);
				}
				vh.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The object is read from the view tag, so a recycled row cancels the item
						// it was last bound to. Waiting and default entries, or a failed storage
						// check, are left alone.
						if(StorageCheckor.checkSdcard(mContext)){
							DownloadObject _dObj = (DownloadObject) v.getTag();
							if(_dObj != null && (_dObj.status != DownloadObject.DownloadStatus.WAITING &&
									_dObj.status != DownloadObject.DownloadStatus.DEFAULT)){
								ControllerManager.getDownloadController().cancelTaskWithDobj(_dObj);
							}
						}
					}
				});
				vh.image2.setTag(dObj);
			}
			// The delete listener is removed only in normal mode, and the tag is refreshed either
			// way for whatever handles the tap.
			if(mSelected){
				vh.imagedel.setVisibility(View.VISIBLE);
			}else{
				vh.imagedel.setVisibility(View.GONE);
				vh.imagedel.setOnClickListener(null);
			}
			vh.imagedel.setTag(dObj);
			// The placeholder is set first so a recycled row never keeps another entry's image.
			// Only an image already in the core cache replaces it, and nothing is fetched here.
			vh.image1.setImageResource(R.drawable.focus_cover_default);
			Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(dObj.imgUrl);
			if(bitmap != null){
				vh.image1.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views so recycled rows avoid repeated findViewById; frame_rl is filled but
	 * not read in this class.
	 */
	private static class ViewHolder {
		public ImageView image1 = null;
		public ImageView image2 = null;
		public ImageView image3 = null;
		public RelativeLayout frame_rl = null;
		public ImageView imagedel = null;
		public TextView text1 = null;
		public TextView text2 = null;
	}
}
