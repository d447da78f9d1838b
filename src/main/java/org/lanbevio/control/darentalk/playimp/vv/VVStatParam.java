/*
 * Source-type codes telling where playback was started, read by Stat.initExtra from the first
 * extra element and written as a number into the record. Stat keeps the sub type as text for
 * SEARCH, AUTO_RECMD, SEARCH_SUGGEST, CONTINUE, RECOMMENT, CHARTS and SVOD_ZTH, and as a number
 * for every other code. Changing a value changes what is reported for that source.
 */
package org.lanbevio.control.darentalk.playimp.vv;

public interface VVStatParam {
    // 来源类型
    // 焦点图
    public static final int FROM_TYPE_FOCUS = 1;
    public static final int FROM_TYPE_SPECIAL = 2;
    public static final int FROM_TYPE_CATEGORY = 3;
    /**
     * These sub-type values for the category source reuse 1 to 4, so they only have meaning next
     * to FROM_TYPE_CATEGORY, not as source types.
     */
    public static final int FROM_TYPE_CATEGORY_SUBTYPE_FOCUS = 1;
    public static final int FROM_TYPE_CATEGORY_SUBTYPE_QYPRODUCE = 2;
    public static final int FROM_TYPE_CATEGORY_SUBTYPE_SPECIAL = 3;
    public static final int FROM_TYPE_CATEGORY_SUBTYPE_ALBUM = 4;
    
    // 搜索
    public static final int FROM_TYPE_SEARCH = 4;
    // 观看历史
    public static final int FROM_TYPE_RECORD = 5;
    // 选集/列表选集
    public static final int FROM_TYPE_PLAY_EPISODE = 6;
    // 智能推荐 phone
    public static final int FROM_TYPE_AUTO_RECMD = 7;
    // 收藏 phone
    public static final int FROM_TYPE_FAVOR = 8;
    // 输入提示
    public static final int FROM_TYPE_SEARCH_SUGGEST = 9;
    // 手百搜索
    public static final int FROM_TYPE_BAIDU_SEARCH_APP = 10;
    // 榜单
    public static final int FROM_TYPE_TOP = 11;
    // 下载历史 phone
    public static final int FROM_TYPE_DOWNLOAD = 12;
    // 续播 phone
    public static final int FROM_TYPE_CONTINUE = 13;
    // 推荐 pad
    public static final int FROM_TYPE_RECOMMENT = 14;
    
    // 推送
    public static final int FROM_TYPE_PUSH_MSG = 19;
    
    // chase 推送
    public static final int FROM_TYPE_CHASE_PUSH_MSG = 20;
    // chase 播放
    public static final int FROM_TYPE_CHASE = 21;
    // 片库播放 pad
    public static final int FROM_TYPE_CHARTS = 22;
    // mini(播放本地)
    public static final int FROM_TYPE_MINI = 23;
    
    // 下一曲
    public static final int FROM_TYPE_NEXT = 18;
    
    /**
     * 来自微信
     */
    public static final int FROM_TYPE_WEIXIN = 27;
    
    /**
     * Codes 25 and 26 mark switching between mini and baseline play.
     */
    public static final int FROM_TYPE_BASELINE_TO_MINI = 25;

    public static final int FROM_TYPE_MINI_TO_BASELINE = 26;

    public static final int FROM_TYPE_GPS_START = 28;
    
    public static final int FROM_TYPE_QISHEGN = 29;
    
    public static final int FROM_TYPE_VOICE_SEARCH= 33;
    
    public static final int FROM_TYPE_SVOD_SXK = 34;
    
    /**
     * One of the source types in the initExtra switch whose sub type is kept as text.
     */
    public static final int  FROM_TYPE_SVOD_ZTH = 35;
    
    public static final int  FROM_TYPE_SVOD_OFFLINE =36;
    
    public static final int  FROM_TYPE_SVOD_PLAYBACK =37;
    
    public static final int  FROM_TYPE_SVOD_PASTRIES =38;
    
    
}
