/*
 * Sub-type codes for the second extra element, extending VVStatParam so source and sub codes are
 * reachable through one name. Each group starts again at 1, so a sub-type value is only meaningful
 * together with its source type.
 */
package org.lanbevio.control.darentalk.playimp.vv;

/**
 * VV统计subType位
 */
public interface VVStatSubType extends VVStatParam {
    
    /**
     * 来自微信子栏目
     */
    public static final int FROM_TYPE_SUB_WEIXIN = 1;
    
    /**
     * mini 的subType
     */
    public static final int SUBTYPE_MINI_RC = 1 ;
    /**
     * Sources outside the initExtra text list, mini among them, have their sub type stored as a
     * number.
     */
    public static final int SUBTYPE_MINI_DOWNLOAD = 2 ;
    public static final int SUBTYPE_MINI_QIYI = 3 ;
    public static final int SUBTYPE_MINI_CONTINUE_NEXT = 4 ;
    public static final int SUBTYPE_MINI_CONTINUE_RECOM = 5 ;
    public static final int SUBTYPE_MINI_REPLAY = 6 ;
    public static final int SUBTYPE_MINI_SPECIAL = 7 ;
    
    
    /**
     * 桌面快捷方式
     */
    public static final int FROM_TYPE_QISHEGN_SUB_TYPE_PC = 1;
    /**
     * 手机投屏播放
     */
    public static final int FROM_TYPE_QISHEGN_SUB_TYPE_MOBILE = 2;
    /**
     * 返回播放页
     */
    public static final int FROM_TYPE_QISHEGN_SUB_TYPE_BACK = 3;
    
    
}
