/*
 * A plain bean for an update check. type holds one of the VERSION_* codes and starts as
 * VERSION_NOUPDATE, while the message, suggested version and download URL stay null until
 * assigned.
 */
package com.garveno.corelib.core.common.bean;

/**
 * 终端版本信息配置类
 */
public class Version {

    public static final int VERSION_PAUSE_SERVICE = -1;
    public static final int VERSION_NOUPDATE = 0;
    public static final int VERSION_NEEDUPDATE = 1;
    public static final int VERSION_FORCEUPDATE = 2;
    public int type = VERSION_NOUPDATE;
    /** 版本更新提示 */
    public String changes;
    /** 提示的升级版本 */
    public String newversion;
    /** 升级地址 */
    public String url;

    @Override
    public String toString() {
        return "Version [type=" + type + ", changes=" + changes + ", newversion=" + newversion + ", url=" + url + "]";
    }

}
