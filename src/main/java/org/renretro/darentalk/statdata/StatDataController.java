/*
 * Reports play counts and play time to Baidu mobile statistics under two event ids, labelled
 * "albumid_title", so album 12 titled "Foo" gives "12_Foo". A playtime of zero or less is not
 * reported.
 */
package org.renretro.darentalk.statdata;

import com.baidu.mobstat.StatService;

import org.renretro.darentalk.common.GlobalVar;

public class StatDataController {
    
    public static final String STAT_VV_COUNT = "vvstat_count";
    public static final String STAT_VV_PLAYTIME = "vvstat_duration";
    
    public static void onPlayDuration(int albumid,String albumTit,int playtime){
        
        if (playtime > 0){
            StatService.onEventDuration(GlobalVar.globalContext, STAT_VV_PLAYTIME, albumid+"_"+albumTit, playtime);
        }
    }
    
    public static void onPlayVV(String albumid,String albumTit){
        StatService.onEvent(GlobalVar.globalContext, STAT_VV_COUNT, albumid+"_"+albumTit, 1);
    }

}
