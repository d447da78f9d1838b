/*
 * Lists the status codes returned by the interfaces. Int codes are compared with ==, while string
 * codes such as "A00000" or "Q00305" must be compared with equals. SERVICE_STOP_RESPCODE and
 * IFACE_CODE_NEWADINFO_1000 are both -1000, so a switch over these ints can use only one of them
 * as a case label.
 */
package com.garveno.corelib.core.common;

/**
 * 接口返回状态码
 * 
 */
public interface IfaceResultCode {
    /** 正常返回 */
    public static final int SUCCESS_RESPCODE = 0;
    /*** 没有广告 */
    public static final int NO_AD_SHOW_RESPCODE = 281;
    /** 服务停止 */
    public static final int SERVICE_STOP_RESPCODE = -1000;
    /**
     * -999 equals Response.RESPONSE_NETWORK_ERROR, so a check must know which code set a value
     * came from before interpreting it.
     */
    public static final int IFACE_CODE_NEWADINFO_999 = -999;
    public static final int IFACE_CODE_NEWADINFO_1000 = -1000;
    public static final int IFACE_CODE_NEWADINFO_1 = -1;
    /**
     * 基础程序
     */
    public final static int IFACE_CODE_GETGPSINFO_122 = 122;

    // 服务器故障 被sdk过滤
    /** 没有包含需要获取的栏目列表参数 */
    public static final String IFACE_CODE_Q00303 = "Q00303";

    /** codeRate */
    public static final String IFACE_CODE_Q00304 = "Q00304";
    /** 用户未登录 */
    public static final String IFACE_CODE_Q00305 = "Q00305";

    public static final String IFACE_CODE_Q00317 = "Q00317";
    /** 用户名或密码错误 */
    public static final String IFACE_CODE_Q00318 = "Q00318";
    /** 用户已经收藏该专辑 */
    public static final String IFACE_CODE_Q00325 = "Q00325";
    public static final String IFACE_CODE_Q00324 = "Q00324";

    /**
     * These three string codes carry no description. "A00000" is a string and is never equal to
     * the int SUCCESS_RESPCODE of 0.
     */
    public static final String IFACE_CODE_A00101 = "A00101";
    public static final String IFACE_CODE_P00102 = "P00102";
    public static final String IFACE_CODE_A00000 = "A00000";
    /** 请求超时 */
    public static final String IFACE_CODE_P00104 = "P00104";
    /** 请求超时 */
    public static final String IFACE_CODE_P00105 = "P00105";
    /** MSG */
    public static final String IFACE_CODE_Q00302 = "Q00302";
    /** MSG */
    public static final String IFACE_CODE_Q00301 = "Q00301";

    /** vid为空 */
    public static final String IFACE_CODE_Q00328 = "Q00328";
    /** 服务异常 */
    public static final String IFACE_CODE_Q00327 = "Q00327";

    /** MSG */
    public static final String IFACE_CODE_Q00329 = "Q00329";
    /** version */
    public static final String IFACE_CODE_Q00336 = "Q00336";
    /** 已经是最新版本 */
    public static final String IFACE_CODE_Q00337 = "Q00337";
    /** 升级地址为空 */
    public static final String IFACE_CODE_Q00335 = "Q00335";
    /** 用户名不存在 */
    public static final String IFACE_CODE_Q00338 = "Q00338";
    /** 账号已存在 */
    public static final String IFACE_CODE_Q00346 = "Q00346";

}
