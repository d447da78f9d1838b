/*
 * Base list adapter that keeps the context and a busy flag, and gives subclasses helpers that fill
 * or show child views while tolerating missing views and empty arguments. Data arrives through
 * IAdapter.setData, which is left to subclasses. The default bitmaps are static, so every adapter
 * shares them, and setting one changes it for all.
 */
package org.renretro.darentalk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

public abstract class AbstractBaseAdapter extends BaseAdapter  implements IAdapter{

	protected final String TAG =  getClass().getSimpleName();

	protected Context mContext;
	protected boolean mbusy=false;

	// ============专辑封面图片=============
	public static Bitmap mAlbumAvatorBitmap = null;
	
	public static  Bitmap mConvertView_default_bitmap = null;
	public static  Bitmap mCategory_ConvertView_default_bitmap = null;
	public static  Bitmap mCategory_ConvertView_default_full_bitmap = null;
	public static  Bitmap mCategory_ConvertView_default_full_bitmap_tv = null;
	
	
	public AbstractBaseAdapter(Context ctx)
	{
		mContext = ctx;
	}
	
	/**
	 * Only the context is kept; this class does not store the second argument.
	 */
	public AbstractBaseAdapter (Context ctx,Object arrayList)
	{
		mContext = ctx;
	}
	

	
	protected Bitmap getAlbumAvatorBitmap(){
		return mAlbumAvatorBitmap;
	}

	public  void releaseImageCache(){}

	
	public void setbusy(boolean busy){
		mbusy =busy;
		
	}

	/**
	 * With resource id 0 the first argument is shown as plain text; otherwise all arguments fill
	 * the resource's format and the result is trimmed. With no arguments nothing changes. A first
	 * argument that StringUtils reports as empty is overwritten with "" in the caller's array.
	 */
	protected void setText(View mView , int viewResId, int valueResId , Object ... _txt) {
		if(StringUtils.isEmptyArray(_txt))
			return;

		TextView mTextView = (TextView) mView.findViewById(viewResId);
		if (mTextView != null) { //需要验证数据有效性
			
			if (StringUtils.isEmpty(String.valueOf(_txt[0]))){
			
				_txt[0] = "";
			}
			
			mTextView.setText(valueResId ==0?  StringUtils.maskNull(String .valueOf(_txt[0])) : mContext.getString(valueResId, _txt).trim());
		}
	}

	/**
	 * Unlike the overload above, this one neither trims the result nor blanks an empty first
	 * argument.
	 */
	protected void setText(TextView mTextView, int valueResId, Object... objects) {

		if(mTextView!=null&&!StringUtils.isEmptyArray(objects)){
		
			mTextView.setText(valueResId==0? StringUtils.maskNull(String.valueOf(objects[0])) : mContext.getString(valueResId, objects));
		}
	}
	
	protected void setVisibility(View mView , int viewResId, int visibility){
		if(mView==null||mView.findViewById(viewResId)==null)return;
		mView.findViewById(viewResId).setVisibility(visibility);
	}
	
	protected void setVisibility(View view,int nVisibility) {
		if(view==null)
			return;
		view.setVisibility(nVisibility);
	}
	
	protected void Log(Object msg)
	{
		DebugLog.log(TAG, msg);
	}

}
