/*
 * Keeps the boot-screen picture available across launches. saveBootImageInfo stores the start
 * picture URL from the app init data and starts a download when the image cache lacks it.
 * getCacheBootImageBitmap later reads the stored URL back and looks it up in the same cache, and
 * eraseSharedPref blanks the stored value.
 */
package org.lanbevio.control.darentalk;

import android.content.Context;
import android.graphics.Bitmap;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.imgcache.thread.ImageDataAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.renretro.darentalk.common.CommonMethod;
import org.renretro.darentalk.common.SharedPreferencesStore;

public class BootImageController {

    private Context mContext;

    public BootImageController(Context activity) {

        mContext = activity;
    }

    public void saveBootImageInfo() {


        // Both the init response and its start block must exist; otherwise nothing is stored or
        // fetched.
        if (CommonMethod.mInitApp == null || CommonMethod.mInitApp.start == null) {

            return;
        }
        //保存启动页图片路径
        SharedPreferencesStore.setBootPicUrl(mContext, CommonMethod.mInitApp.start.p_url);


        Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(CommonMethod.mInitApp.start.p_url);

        // A cache miss starts an asynchronous fetch of the same URL, so the picture can be in the
        // cache when getCacheBootImageBitmap asks for it later.
        if (bitmap == null) {
            ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mContext, null, null, null);
            mImageTask.execute(CommonMethod.mInitApp.start.p_url, Integer.valueOf(0));
        }
    }


    public void eraseSharedPref() {
        //清空原先的启动页数据
        SharedPreferencesFactory.set(mContext, "BOOT_PIC_URL", "");
    }


    public boolean isShowBootPic() {
        return false;
    }


    public Bitmap getCacheBootImageBitmap() {
        String bootPicUrl = SharedPreferencesStore.getBootPicUrl(mContext, "");
        return HCoreLib.mImageCacheManager.getCache(bootPicUrl);
    }


    public static String getToday() {

        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date());
    }
}
