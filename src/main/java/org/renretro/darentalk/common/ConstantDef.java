/*
 * Holds shared constants: Sina Weibo OAuth settings and WeChat share settings, length limits, log
 * tags, detail-page source values, intent extra keys, the channel id and the push interval.
 */
package org.renretro.darentalk.common;

public class ConstantDef {
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * A comma-separated permission list with no spaces. The pieces are only split across lines by
     * string concatenation.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    public static final String SINA_WEIBO_FOLLOW_ID = "";
    public static final String SINA_WEIBO_FOLLOW_NICKNAME = "示例用户";

    public static final double BITMAP_MAX_LENTH = 10.0;

    public static final int TITLE_MAX_LENTH= 20;

    public static final int DESC_MAX_LENTH= 20;
    
    public final static String WEIXIN_SHARE_APP_ID="YOUR_WEIXIN_APP_ID";
    
    public static final String S_DEFAULT = "-1";    

    public static final String WEIXIN_DOWNLOAD_URL = "http://weixin.qq.com";
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public static final String TAG_WEIXIN = "weixin";
    public static final String WEIXIN_MAIN_PROJECT_PACKAGE_NAME = "com.renretro.darentalk.life";
    public static final String TAG_PUSH_MSG = "push_msg_log";
    public static final String TAG_DOWN_DEBUG = "download_log";
    public static final int WEIXIN_SHARE_TYPE_FRIENDS = 0;
    public static final int WEIXIN_SHARE_TYPE_FRIENDS_QUAN = 1;
    
    /**
     * 详情页来源值
     */
    public static final int FROM_VALUE_HOME_PAGE = 0;
    public static final int FROM_VALUE_HISTORY_PAGE = 1;
    public static final int FROM_VALUE_GALLARY = 2;
    
    
    /**
     * Each intent key's string value is the same as its field name.
     */
    public static final String intentObjKey = "intentObjKey";  

    public static final String intentIdenKey = "intentIdenKey";  

    public static final String intentObjFrom = "intentObjFrom";

    public static final int CHANNEL_ID = 6;
    
    /**
     * 1000 * 60 * 30 is 1,800,000 milliseconds, which is 30 minutes.
     */
    public static final int DEFAULT_PUSH_MSG_INTERVAL = 1000 * 60 * 30;
}
