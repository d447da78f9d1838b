/*
 * Collects the string keys for request parameters and response fields, plus a few fixed values and
 * URL separators. As interface constants they are implicitly public, static and final, so any
 * implementing class can use them unqualified. Several names share one string, so a map filled
 * through more than one of them keeps only the last value put for that key. For example, TYPE,
 * USER_COMMENT_TYPE, ALIPAY_TYPE and MSGPUSH_TYPE all yield "type", and FEED_BACK_MSG,
 * USER_COMMENT_Content and ALIPAY_CONTENT all yield "content".
 */
package com.garveno.corelib.core.common;

/**
 * 接口参数名称
 */
public interface IParamName {
    public static final String ALL = "all";
    /** 地区地区 */
    public static final String AREA_ID = "mv01";
    /** 频道id==视频类型(3:电影；2:电视剧；7:动漫；1:综艺; 4:旅游; | 垂直板块：5:音乐;15:精彩纵横;8:体育) */
    public static final String CATEGORY_ID = "category_id";
    /** 排序方式（展示字段：默认D，D：按热门度再按时间倒序排列，A：按热门度再按时间正序排列） */
    public static final String SORT = "sort";
    /** 搜索关键字 */
    public static final String KEYWORD = "keyword";
    /** 列表长度 */
    public static final String LIMIT = "limit";
    /** 网络状态码字段 */
    public static final String CODE = "code";
    /** 返回状态码 */
    public static final String RESULT = "result";
    /** 返回数据 */
    public static final String DATA = "data";
    /** 判断是登陆还是展示 */
    public static final String ISLOGIN = "isLogin";
    /** 用户登录生成的token */
    public static final String TOKEN = "token";
    /** 是否已经登录 */
    public static final String AUTH = "auth";

    /**
     * PAGE_SIZE and PAGE_NUMBER are separate strings from LIMIT and PN, so a request map can carry
     * any mix of them without one overwriting another.
     */
    public static final String PAGE_SIZE = "page_size";
    public static final String PAGE_NUMBER = "page_number";
    /** tvid */
    public static final String TVID = "tvId";

    public final static String ATTEUID = "atteuid";

    public static final String ISATTENTION = "isattention";
    /** 功能版本 */
    public static final String FEE = "fee";
    /** 唯一凭证的key **/
    public static final String UNIQID = "uniqid";
    /** 标识唯一性 */
    public static final String UID = "uid";

    public static final String LOCALUID = "localuid";

    public static final String INCLUDE_ALL = "include_all";

    public static final String IP = "ip";

    public static final String LIST_LIKE = "like";

    /** 获取异常信息 */
    public static final String EXCEPTION = "exception";

    /** HEADER */
    public static final String HEADER = "header";
    /** response */
    public static final String RESPONSE = "response";
    /** ALBUMID */
    public static final String ALBUMID = "albumId";
    /** respcode */
    public static final String RESPCODE = "respcode";
    /** 反馈提示 */
    public static final String MSG = "msg";
    /** 获取视频N参数 */
    public static final String PN = "pn";
    /** 专辑子集数　*/
    public static final String EPISODE_NUM = "mnu";
    /**
     * These keys use the same short-code style as EPISODE_NUM. Each is a distinct string, so none
     * of them replaces "mnu".
     */
    public static final String ALBUM_NUM = "anu";
    public static final String EPISODE_INDEX = "msn";
    public static final String ALBUM_INDEX = "asn";
    /** { "resolution" : "720,540" } */
    public static final String RESOLUTION = "resolution";
    /** content */
    public static final String FEED_BACK_MSG = "content";
    /** GPHONE */
    public static final String GPhone = "GPhone";
    /** GPAD */
    public static final String GPad = "GPad";

    /** os */
    public static final String OS = "os";
    public static final String GPU = "gpu";
    public static final String CPU = "cpu";
    /** { "scdensity" : "2,0" } */
    public static final String SCDENSITY = "scdensity";
    /** { "osver" : "2.3" } */
    public static final String OS_VERSION = "osver";
    /** { "cli_ver" : "1.0.7" } */
    public static final String CLI_VER = "cli_ver";
    /** { "appver":"3.2" } */
    public static final String VERSION = "appver";
    /** { "ts":"3gnet" } */
    public static final String TS = "ts";
    /** { "tsh":"3gnet" } */
    public static final String TSH = "tsh";
    /** { "hwd":"vt/null" } */
    public static final String HWD = "hwd";
    /** SS { "ss":"3gnet" } */
    public static final String SS = "ss";
    
    /**
     * MOBILE_FEE is "mobile_fee", a different key from FEE's "fee", so both can sit in one map.
     */
    public static final String MOBILE_FEE = "mobile_fee";
    /** { "brand":"325" } */
    public static final String UA = "brand";
    /** 设备id */
    public static final String DEVICE_ID = "devid";
    /** { "product":"23" } */
    public static final String PRODUCT = "product";
    /** pcode */
    public static final String MKEY = "pcode";
    /** api_platform */
    public static final String API_PLATFORM = "api_platform";
    /** { "tn":"-1012" } */
    public static final String TN = "tn";
    /** { "net":"3gnet" } */
    public static final String NETWORK = "net";

    /**
     * SUBTYPE is a separate key from TYPE, so setting one never overwrites the other.
     */
    public static final String SUBTYPE = "subtype";
    /** { "type":"json" } */
    public static final String TYPE = "type";
    /** { "category_id":"5" } */
    public static final String CATEGORY_MUSIC = "5";
    /** { "access_type":"01001000" } */
    public static final String ACCESS_TYPE = "access_type";
    /** { "size":"1" } */
    public static final String SIZE = "size";
    /** { "id":"363" } */
    public static final String ID = "id";
    /** CID */
    public static final String CID = "cid";
    /** AMOUNT */
    public static final String AMOUNT = "amount";
    /** 密码 */
    public static final String PASSWD = "passwd";
    /** { "contact":"Email Phone" } */
    public static final String CONTACT = "contact";

    /**
     * EMAIL is its own key, not the CONTACT key, even though CONTACT's example value mentions an
     * email.
     */
    public static final String EMAIL = "email";
    /** User Reason */
    public static final String REASON = "reason";
    /** PLATFORM_CODE_GPHONE */
    public static final String PLATFORM_CODE_GPHONE = "YOUR_PLATFORM_CODE";

    /** JSON */
    public static final String JSON = "json";

    public static final String PNAME = "pname";

    /**
     * ALBUM_ID and ALBUMID are both "albumId", so either name reads and writes the same field.
     */
    public static final String ALBUM_ID = "albumId";
    /** mac地址 */
    public static final String MAC_ADDRESS = "mac";
    /** FROM */
    public static final String FROM = "from";
    /** openudid */
    public static final String openUDID = "openudid";

    public static final String REQ_TYPE = "req_type";
    /** { "type":"download" } */
    public static final String USER_COMMENT_TYPE = "type";

    /**
     * "typeId" differs from "type", and JSON keys are case-sensitive, so it never clashes with the
     * type keys. USER_COMMENT_TOKEN, by contrast, repeats TOKEN's "token".
     */
    public static final String USER_COMMENT_TYPE_ID = "typeId";
    /** { "token":accbcakkkkkkk } */
    public static final String USER_COMMENT_TOKEN = "token";
    /** { "content":"good" } */
    public static final String USER_COMMENT_Content = "content";
    /** "?" */
    public static final String Q = "?";
    /** "&" */
    public static final String AND = "&";

    /** "f" */
    public static final String F = "f";

    /**
     * F_PS is one key, "f_ps", unrelated to the separate keys F and PS.
     */
    public static final String F_PS = "f_ps";

    /** "s" */
    public static final String S = "s";

    /** "ii" */
    public static final String II = "ii";

    /** "=" */
    public static final String EQ = "=";
    /** MOBILE_NUMBER */
    public static final String PHONE_NUMBER = "telphone";

    public static final String SLOTID = "slotid";
    /** ALIPAY_FC */
    public static final String ALIPAY_FC = "fc";
    /** ALIPAY_CID */
    public static final String ALIPAY_CID = "cid";
    /** ALIPAY_PID */
    public static final String ALIPAY_PID = "pid";
    /** ALIPAY_P00001 */
    public static final String ALIPAY_P00001 = "P00001";
    /** ALIPAY_PLATFORM */
    public static final String ALIPAY_PLATFORM = "platform";
    /** ALIPAY_AID */
    public static final String ALIPAY_AID = "aid";
    /** ALIPAY_AMOUNT */
    public static final String ALIPAY_AMOUNT = "amount";
    /** ALIPAY_CONTENT */
    public static final String ALIPAY_CONTENT = "content";
    /** ALIPAY_TYPE */
    public static final String ALIPAY_TYPE = "type";
    /** ALIPAY_VERSION */
    public static final String ALIPAY_VERSION = "version";
    /** ALIPAY_SIGN */
    public static final String ALIPAY_SIGN = "sign";
    /** ALIPAY_PAYTYPE */
    public static final String ALIPAY_PAYTYPE = "payType";

    public static final String SELECT_MONTHS = "selectMonths";
    /** { "date_type":"D" } */
    public static final String DATE_TYPE = "date_type";

    public static final String ONLY_TOTAL = "only_total";

    public static final String PRICE = "price";

    /** pay_param */
    public static final String PAY_PARAM_MOBILE = "payParamMobile";

    /**
     * ORIGINPRICE and PRICE are different keys, so a payload can hold both values side by side.
     */
    public static final String ORIGINPRICE = "originPrice";

    public static final String PPID = "ppid";

    /**
     * PID, P00001 and PLATFORM repeat ALIPAY_PID, ALIPAY_P00001 and ALIPAY_PLATFORM string for
     * string. CID and AMOUNT likewise equal ALIPAY_CID and ALIPAY_AMOUNT, so each pair addresses
     * one key.
     */
    public static final String PID = "pid";

    public static final String P00001 = "P00001";

    public static final String PLATFORM = "platform";

    public static final String ALL_EPISODE = "all_episode";

    public static final String ALL_FIELDS = "all_fields";

    public static final String MSGPUSH_TYPE = "type";

    /**
     * PLATFORM_VALUE holds a parameter value rather than a key name, as do CATEGORY_MUSIC, GPhone
     * and GPad.
     */
    public static final String PLATFORM_VALUE = "33";

    public static final String LOGIN = "login";

    /**
     * TYPE_JSON is the finished pair TYPE + EQ + JSON, ready to append to a query string after Q
     * or AND.
     */
    public static final String TYPE_JSON = "type=json";

    /**
     * DID is "did", a different key from DEVICE_ID's "devid".
     */
    public static final String DID = "did";

    /**
     * TV_ID maps to "mid", not to TVID's "tvId", so despite the similar names the two address
     * different fields.
     */
    public static final String TV_ID = "mid";

    /**
     * This repeats EPISODE_NUM's "mnu", so both names read the same field.
     */
    public static final String ALBUM_NUM_OF_EPISODE = "mnu";

    public static final String MSGPUSH = "msgpush";

    /**
     * This is a string key that only shares its name with the Constants.SCREEN_STATUS enum.
     * Passing the enum where a key is expected will not compile.
     */
    public static final String SCREEN_STATUS = "screen_status";

    public static final String NEED_RECOMMEND = "need_recommend";

    public static final String NEED_VIDEO_IMG = "need_video_img";

    public static final String PCAT = "pcat";

    public static final String ADAPPID = "adappid";

    public static final String AD_ID = "ad_id";

    public static final String AD_L_ID = "ad_l_id";

    public static final String INIT_TYPE = "init_type";

    public static final String CLIENT_TYPE = "client_type";

    public static final String SOLO = "solo";

    public static final String FAV_AID = "fav_aid";
    public static final String GPS = "gps";
    public static final String TOPALBUMS = "topAlbums";
    public static final String PTYPE = "ptype";
    public static final String FROM_TYPE = "from_type";

    /**
     * "msgID" is mixed-case, so a lookup spelled "msgid" will not match it.
     */
    public static final String MSGID = "msgID";
    public static final String SEARCH_TYPE = "search_type";

    public static final String VIP = "vip";

    public static final String PAY_VERSION = "payversion";

    /**
     * PAY_TYPE and ALIPAY_PAYTYPE are both "payType". PAY_VERSION's "payversion" is a different
     * key from ALIPAY_VERSION's "version".
     */
    public static final String PAY_TYPE = "payType";

    /**
     * PS is "ps", separate from the longer key F_PS.
     */
    public static final String PS = "ps";

    public static final String USERTYPE = "usertype";

    public static final String ACP = "acp";

}
