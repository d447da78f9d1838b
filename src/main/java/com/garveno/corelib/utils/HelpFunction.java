/*
 * Estimates the CPU clock and turns it into the highest TS software-decoding bitrate tier.
 * guessCpuClock prefers the clock reported by AndroidInfos and falls back on a native Neon
 * benchmark that loadLibs must load first. getISPlayTS sorts that clock into tier 180, 300 or 600
 * and stores it in the shared static type. getTSTypeFormat then expands the tier into a list of
 * TS_* flags.
 */
package com.garveno.corelib.utils;

import android.util.Log;

import com.garveno.corelib.debug.DebugLog;

public class HelpFunction
{

    private static final String TAG = "HelpFunction";

    public final static int NOT_SUPPORT_TS = -1;    // 不支持任何软解码.
    public final static int TS_180_KTS = 128;       // 支持标清ts软解码
    public final static int TS_300KTS = 4;          // 支持高清ts软解码
    public final static int TS_600KTS = 8;          // 支持超清ts软解码
    public final static int TS_1_1_MTS = 16;        // 支持ts软解码

    /**
     * Holds the tier number 180, 300 or 600, not a TS_* flag; getISPlayTS writes it only when
     * playback is allowed, so a low clock keeps the previous value, initially -1.
     */
    private static int type = NOT_SUPPORT_TS;        // 保存当前cpu clock下,能支持的码率上限

    private static boolean sLoaded = false;

    // 判断当前cpu是否支持neon-simd 
    public static native int checkIsNeon();

    /**
     * Cached benchmark guess; while it is 0, each guessCpuClock call runs the benchmark again.
     */
    private static int guessCpuClock = 0;

    public static native int decectCpuClock();

    public static native int decectCpuClockNeon();

    public HelpFunction() throws Exception
    {
        Log.d(TAG, "HelpFunction" + " load cpu detect lib ");
        if (!loadLibs())
        {
            throw new Exception("Couldn't load native libs!!");
        }
    }

    /**
     * Only a successful load sets sLoaded, so a failed load is tried again on the next call.
     */
    private static boolean loadLibs()
    {
        if (!sLoaded)
        {
            boolean err = false;
            try
            {
                Log.d(TAG, "load cpu detect lib " + AndroidInfos.ifSupportNeon());

                if (AndroidInfos.ifSupportNeon())
                {
                    System.loadLibrary("cpudetect-v7a");
                }
                else
                {
                    System.loadLibrary("cpudetect");
                }
            }
            catch (UnsatisfiedLinkError e)
            {
                Log.d(TAG, "Couldn't load lib: " + e.getMessage());
                err = true;
            }
            if (!err)
            {
                sLoaded = true;
            }
        }

        return sLoaded;

    }

    /**
     * 获取当前cpu最大能支持多高码率的软解码
     */
    public static int getTSType()
    {
        try
        {
            loadLibs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Refreshes type from the current clock before returning it.
        getISPlayTS();
        return type;
    }

    public static boolean getISPlayTS()
    {
        int CPUClock = 0;
        try 
        {
        	CPUClock = guessCpuClock();
        }
        catch (Exception ex)
        {}
        
        DebugLog.log(TAG, "CPUClock= "+CPUClock + " guesscpu="+guessCpuClock);
        boolean bPlayTS = false;
        if (!AndroidInfos.ifSupportVfp())
        {
            bPlayTS = false;
        }
        else if (CPUClock < 700000)
        {
            bPlayTS = false;
        }
        else
        {
            bPlayTS = true;

            // 700000 to 1000000 gives 180, 1000001 to 1199999 gives 300, and 1200000 or more gives
            // 600; for example 1100000 yields 300.
            if (CPUClock > 1000000 && CPUClock < 1200000)
            {
                type = 300;
            }
            else if (CPUClock >= 1200000)
            {
                type = 600;
            }
            else
            {
                type = 180;
            }
        }
        return bPlayTS;
    }

    public static String getTSTypeFormat()
    {
        String mTsTypeFormat;
        // Each tier lists every flag at or below it, so 300 becomes "128,4"; any other value,
        // including the initial -1, gives "-1".
        switch (getTSType())
        {
            case 180:
                mTsTypeFormat = TS_180_KTS + "";
                break;

            case 300:
                mTsTypeFormat = TS_180_KTS + "," +
                        TS_300KTS;
                break;

            case 600:
                mTsTypeFormat = TS_180_KTS + "," +
                        TS_300KTS + "," +
                        TS_600KTS;
                break;

            default:
                mTsTypeFormat = "-1";
                break;

        }
        return mTsTypeFormat;
    }

    public static int guessCpuClock()
    {
        int CPUClock = 0;

        try
        {
            if (guessCpuClock == 0)
            {
                // Without the library the benchmark can't run: the guess stays 0, as on other CPUs.
                if (AndroidInfos.ifSupportNeon() && loadLibs())
                {
                    int value = decectCpuClockNeon();
                    // A lower benchmark value means a faster guess: up to 140 gives 1100000, 141
                    // to 249 gives 1000000, and 250 or more leaves the guess at 0.
                    if (value <= 140)
                    {
                        guessCpuClock = 1100000;
                    }
                    else if (value < 250 && value > 140)
                    {
                        guessCpuClock = 1000000;
                    }
                }
            }
            if (AndroidInfos.getCPUClock() == null || AndroidInfos.getCPUClock().length() <= 1)
            {
                CPUClock = guessCpuClock;
            }
            else
            {
                CPUClock = Integer.valueOf(AndroidInfos.getCPUClock());

                // When the benchmark chose the slower bucket, a reported clock above 1000000 is
                // cut by 100000; for example 1200000 becomes 1100000 and drops from tier 600 to
                // 300.
                if (CPUClock > 1000000 && guessCpuClock == 1000000)
                {
                    CPUClock -= 100000;
                }
            }
        }
        catch (Exception ex)
        {
            // A malformed reported clock makes Integer.valueOf throw; resetting the cache makes
            // the next call benchmark again.
            guessCpuClock = 0;
            CPUClock = 0;
            ex.printStackTrace();
        }
        return CPUClock;
    }

}
