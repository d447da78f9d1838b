/*
 * Defines four fixed terminal kinds, each an id and a name, and registers them by id in
 * terminalMap when the class loads, so an id can be turned back into its Terminal.
 */
package com.garveno.corelib.factory;

import java.util.HashMap;
import java.util.Map;

public class TerminalFactory {
	
	public static final Terminal ANDROID_PHONE = new Terminal(1, "ANDROID_PHONE");
	
	public static final Terminal ANDROID_PAD = new Terminal(2, "ANDROID_PAD");
	
	public static final Terminal IPHONE = new Terminal(3, "IPHONE");
	
	public static final Terminal IPAD = new Terminal(4, "IPAD");
	
	/**
	 * Not entered in terminalMap, so looking up 31 or 32 there gives null.
	 */
	public static final int DEFAULT_THIS_DEVICE_ID1 = 31;
	
	public static final int DEFAULT_THIS_DEVICE_ID2 = 32;
	
	public static Map<Integer, Terminal> terminalMap = new HashMap<Integer, Terminal>();
	
	static {
		terminalMap.put(ANDROID_PHONE.id, ANDROID_PHONE);
		terminalMap.put(ANDROID_PAD.id, ANDROID_PAD);
		terminalMap.put(IPHONE.id, IPHONE);
		terminalMap.put(IPAD.id, IPAD);
	}
	
	public static class Terminal {
		
		public int id;
		
		public String name;
		
		public Terminal(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	
}
