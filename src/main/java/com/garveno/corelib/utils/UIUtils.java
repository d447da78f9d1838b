package com.garveno.corelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garveno.corelib.imgcache.Utils;

/**
 * 界面工具
 */
public class UIUtils {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static View inflateView(Context context, int layoutId, ViewGroup root) {
		return View.inflate(context, layoutId, root);
	}

	/**
	 * 图片数据解码为Bitmap，不能解码时返回null
	 */
	public static Bitmap byteArray2ImgBitmap(Context context, byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap resource2Bitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		return Utils.drawable2Bitmap(drawable);
	}
}
