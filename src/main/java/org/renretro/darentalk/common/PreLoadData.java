/*
 * Provides bundled default data for the first run. The class maps album ids to raw resource names
 * and builds android.resource URIs for them. init seeds the saved home JSON from an asset file
 * when nothing has been saved yet.
 */
package org.renretro.darentalk.common;

import android.content.Context;
import android.net.Uri;

import com.garveno.corelib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.lanbevio.control.darentalk.setting.SettingController;

public class PreLoadData {
    /**
     * Built when the class loads from the package name of GlobalVar.globalContext, so that context
     * must already be set.
     */
    private static final String PRELOADRAWPATH = "android.resource://"+
            GlobalVar.globalContext.getPackageName()+"/raw/";  
    private static HashMap<Integer,String> mPreloadFilePath = new HashMap<Integer,String>();
    
    public static void init(Context context) {
        // Only the default album is registered. Until init runs, isPreloadData returns false and
        // getRawUri returns an empty string for every id.
        mPreloadFilePath.put(DaRenTalkConfig.Default_Album_id,"mp3_default");

        //save homedata json
        String previousData = SettingController.getHomeDataJsonFromSetting(GlobalVar.globalContext, "");
        // The asset JSON is written only when no home JSON is saved, so data saved earlier is
        // never overwritten here.
        if (StringUtils.isEmpty(previousData)) {
            SettingController.setHomeDataJsonFromSetting(GlobalVar.globalContext, getPreloadJson(context));
        }
    }
    
    /**
     * tvId is not consulted, so every episode of a registered album counts as preloaded.
     */
    public static boolean isPreloadData(int albumId,int tvId) {
        return mPreloadFilePath.containsKey(albumId);
    }
    
    public static String getRawUri(int albumId) {
        return mPreloadFilePath.containsKey(albumId)?
                Uri.parse(PRELOADRAWPATH+mPreloadFilePath.get(albumId)).toString()
                :"";
    }
    
    public static String getPreloadJson(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(DaRenTalkConfig.Default_json);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream2String(in);
    }

    /**
     * Lines are joined with no separator, so newlines are dropped. For example, "{", "\"a\":1" and
     * "}" become {"a":1}. The reader uses the platform's default charset.
     */
    private static String inputStream2String(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer out = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing the reader in finally also closes the wrapped asset stream, whether or not
            // reading failed.
            try {
                reader.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }
}
