/*
 * Checks, under Robolectric, three readings from the network utilities, how the storage checks
 * react to the shadowed external storage state, and whether a stored preference is found. The
 * readings are the status, the type code and the APN tag, all taken from the ConnectivityManager's
 * active NetworkInfo. The helper on installs a built NetworkInfo as the active network and joins
 * all three readings into one string, so each assertion covers them together. Every test uses the
 * one application context held in the field.
 */
package com.garveno.corelib.utils;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.garveno.corelib.basehttp.apkchecker.ApnCheckor;
import com.garveno.corelib.basehttp.apkchecker.ApnCheckor.ApnTag;
import com.garveno.corelib.factory.SharedPreferencesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network status, its interface code and the access point from the ConnectivityManager; the SD card checks downloads make; the stored settings they read. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStorageTest {

	/**
	 * The ConnectivityManager whose shadow the tests change comes from this context, and it is the
	 * same one the utilities read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Sets the active network and answers "status code apn", e.g. "MOBILE_2G 2 CMWAP". */
	private String on(int type, int subType, boolean connected, String apn) {
		// Both the detailed state and the state follow connected, so a disconnected network is
		// DISCONNECTED in both; the fourth argument marks it available either way.
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subType,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The APN name is carried in the extra info; passing null leaves none.
		shadowOf(info).setExtraInfo(apn);
		// Replaces the active network for every later call in the test, so each call of on
		// overrides the one before.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		// The status prints as its enum name and the type as its code; the expected "OFF  NET",
		// with two spaces, shows the code prints as an empty string when disconnected.
		return NetWorkTypeUtils.getNetworkStatus(context) + " " + NetWorkTypeUtils.getNetWorkType(context) + " "
				+ ApnCheckor.getCurrentUsedAPNTag(context);
	}

	@Test
	public void statusCodeAndApnFollowTheActiveNetwork() {
		// On Wi-Fi the tag is NET even with a wap name in the extra info, so the APN only counts
		// on mobile.
		assertEquals("WIFI 1 NET", on(TYPE_WIFI, 0, true, "cmwap"));
		// EDGE gives MOBILE_2G with code 2, while HSDPA and LTE below both give MOBILE_3G with
		// code 3.
		assertEquals("MOBILE_2G 2 CMWAP", on(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, "CMWAP"));
		assertEquals("MOBILE_3G 3 UNIWAP", on(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, true, "3gwap"));
		// A name with a prefix before the wap part still yields CTWAP.
		assertEquals("MOBILE_3G 3 CTWAP", on(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, "#777:ctwap"));
		assertEquals("MOBILE_3G 3 NET", on(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, "cmnet"));
		// Ethernet falls under OTHER with code 4, and a null APN gives NET.
		assertEquals("OTHER 4 NET", on(TYPE_ETHERNET, 0, true, null));
		assertEquals("OFF  NET", on(TYPE_WIFI, 0, false, null));
		// The disconnected network set just before is still active, yet this returns null, so a
		// present but unconnected network does not count as available.
		assertNull(NetWorkTypeUtils.getAvailableNetWorkInfo(context));
		// With no active network at all, the status is still OFF rather than a failure.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(NetWorkTypeUtils.NetworkStatus.OFF, NetWorkTypeUtils.getNetworkStatus(context));
	}

	@Test
	public void sdCardChecksFollowMountStateAndFreeSpace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(StorageCheckor.checkSdcard(context));
		assertTrue(StorageCheckor.getAvailableExternalMemorySize() > 0);
		// A request counts as exceeding only when it is larger than the free space: 1 byte fits,
		// Long.MAX_VALUE does not.
		assertFalse(StorageCheckor.checkExceedSdcardSize(1));
		assertTrue(StorageCheckor.checkExceedSdcardSize(Long.MAX_VALUE));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(StorageCheckor.checkSdcard(context));
		// Unmounted storage reports -1 as its free size, so the next line finds that even zero
		// bytes exceed it.
		assertEquals(-1, StorageCheckor.getAvailableExternalMemorySize());
		assertTrue(StorageCheckor.checkExceedSdcardSize(0));
	}

	@Test
	public void settingIsContainedOnlyOnceStored() {
		assertFalse(SharedPreferencesFactory.isContain(context, "never_stored"));
		SharedPreferencesFactory.set(context, "stored", "1");
		assertTrue(SharedPreferencesFactory.isContain(context, "stored"));
	}
}
