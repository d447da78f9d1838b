/*
 * Reports which TS bitrate flags native hardware decoding supports as a comma-separated list of
 * HelpFunction constants, or "-1" when HCoreLib disallows it.
 */
package com.garveno.corelib.utils;

import com.garveno.corelib.core.HCoreLib;

public class HWDecodeUtils
{
    public static String getHWDecodeTypeUseNative()
    {
        String mTsTypeFormat = "-1";
        if (!HCoreLib.isSupportHWDecodeUseNative)
        {
            return mTsTypeFormat;
        }

        mTsTypeFormat = HelpFunction.TS_180_KTS + "," +
                HelpFunction.TS_300KTS + "," +
                HelpFunction.TS_600KTS + "," +
                HelpFunction.TS_1_1_MTS;
        return mTsTypeFormat;
    }
}
