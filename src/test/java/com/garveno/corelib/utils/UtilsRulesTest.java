package com.garveno.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The string, time and serialising rules that parsers, push, the boot image, downloads and playback rest on. */
public class UtilsRulesTest {

	@Test
	public void checkCurrentDayHoldsPushTimesAndBootDatesWithEndsIncluded() {
		// push: full times from the server, both ends inclusive
		assertTrue(Utility.checkCurrentDay("2014-05-15 23:59:59", "2014-05-15 00:00:00", "2014-05-15 23:59:59"));
		assertFalse(Utility.checkCurrentDay("2014-05-16 00:00:00", "2014-05-15 00:00:00", "2014-05-15 23:59:59"));
		assertFalse(Utility.checkCurrentDay("2014-05-14 23:59:59", "2014-05-15 00:00:00", "2014-05-15 23:59:59"));
		// boot image: dates only; the end day is in, the next is out; a date-only end covers a time of that day
		assertTrue(Utility.checkCurrentDay("2014-05-15", "2014-04-01", "2014-05-15"));
		assertFalse(Utility.checkCurrentDay("2014-05-16", "2014-04-01", "2014-05-15"));
		assertTrue(Utility.checkCurrentDay("2014-05-15 23:30:00", "2014-04-01", "2014-05-15"));
		// a message without dates is never shown
		assertFalse(Utility.checkCurrentDay("2014-05-15 10:00:00", "", "2014-05-15 23:59:59"));
		assertFalse(Utility.checkCurrentDay("2014-05-15 10:00:00", "2014-05-15 00:00:00", null));
	}

	@Test
	public void stringRulesOfParsersUrlsAndScreens() {
		assertEquals(12, StringUtils.toInt(" 12 ", 0));
		assertEquals(3, StringUtils.toInt("12a", 3));
		assertEquals(3, StringUtils.toInt(null, 3));
		assertEquals(7, StringUtils.toInt(7L, 0));
		assertEquals(1536L, StringUtils.toLong("1536", 0));
		assertEquals("", StringUtils.maskNull("null"));
		assertEquals("", StringUtils.maskNull(null));
		assertTrue(StringUtils.isEmptyArray(new String[0]));
		assertFalse(StringUtils.isEmptyArray(new String[] { "_id" }));
		assertTrue(StringUtils.isEmptyArray(new Object[] { "url" }, 2));
		assertFalse(StringUtils.isEmptyArray(new Object[] { "url", 0 }, 2));
		assertEquals("%E5%A5%BD+a%26b%3D", StringUtils.encoding("\u597d a&b="));
		assertEquals("", StringUtils.encoding(null));
		// the download percent is stored as text and read back as a number
		assertEquals("37.50", StringUtils.calXB(37.5f));
		assertEquals(37.5f, StringUtils.toFloat(StringUtils.calXB(37.5f), 0), 0);
		assertEquals("500B", StringUtils.byte2XB(500));
		assertEquals("1.50KB", StringUtils.byte2XB(1536));
		assertEquals("3.25MB", StringUtils.byte2XB(3407872));
		assertEquals("01:05", StringUtils.stringForTimeWithoutHour(65000));
		assertEquals("61:01", StringUtils.stringForTimeWithoutHour(3661000));
		assertEquals("00:00", StringUtils.stringForTimeWithoutHour(-1));
	}

	@Test
	public void playAddressGetsOneSessionIdAndListsSurviveSerialising() {
		String first = Utility.playAddrAddSid("http://h/a.mp3");
		assertTrue(first.startsWith("http://h/a.mp3?sid="));
		String sid = first.substring(first.indexOf('=') + 1);
		assertTrue(sid.length() > 0);
		assertEquals("http://h/b.mp3?x=1&sid=" + sid, Utility.playAddrAddSid("http://h/b.mp3?x=1"));
		assertEquals("/sdcard/a.mp3", Utility.playAddrAddSid("/sdcard/a.mp3"));
		assertEquals("1,a,", Utility.array2String(new Object[] { 1, "a", "" }));

		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		Map<String, Object> album = new HashMap<String, Object>();
		album.put("aid", 41);
		album.put("tit", "\u597d");
		albums.add(album);
		assertEquals(albums, Utility.byteArray2Object(Utility.object2ByteArray(new ArrayList<Map<String, Object>>(albums))));
	}
}
