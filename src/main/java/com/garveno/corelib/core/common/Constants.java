/*
 * Declares the enums for the device platform, which HCoreLib defaults to GPHONE, and for screen
 * states.
 */
package com.garveno.corelib.core.common;

/**
 * APP配置
 * 
 */
public class Constants {
    /**
     * 设备平台
     */
    public enum PLATFORM_TYPE {
        /** 终端 */
        GPHONE,
        /** 平板 */
        GPAD
    };

    /**
     * 屏幕状态
     */
    public enum SCREEN_STATUS {
        SCREEN_DEFAULT, SCREEN_VERTICAL, SCREEN_HORIZONTAL, SCREEN_MINI
    }
}
