/*
 * Static helpers that turn drawables into bitmaps, compress and scale bitmaps, and choose a disk
 * cache directory, falling back from external to internal storage.
 */
package com.garveno.corelib.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garveno.corelib.utils.StorageCheckor;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片与缓存目录工具
 */
public class Utils {

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, so recycling the result also affects the
			// drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
		// pixel.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds match the bitmap, so the drawing fills it exactly.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 压缩为JPEG数据
	 * @param quality 0-100
	 * @param needRecycle 压缩后是否回收bitmap
	 * @return 没有图片(null)时为空数组
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, int quality, boolean needRecycle) {
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent areas lose their transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Recycled only after compressing, because the pixels are needed until then.
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 缩放为指定宽高(像素)
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// Scale factors are target over source. For example, 200x100 scaled to 100x100 gives 0.5
		// and 1.0. The true argument enables filtering.
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 磁盘缓存目录(不存在时创建)：SD卡挂载时用外部缓存目录，否则用内部缓存目录。
	 * uniqueName 为子目录名，"" 为缓存目录本身
	 */
	public static String getDiskCachePath(Context context, String uniqueName) {
		File cacheDir = null;
		if (StorageCheckor.checkSdcard(context)) {
			// This can still be null while the card is mounted, which the next check covers.
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, uniqueName);
		// An existing directory is left as it is.
		dir.mkdirs();
		return dir.getPath();
	}
}
