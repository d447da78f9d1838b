// Stand-in for Baidu's statistics SDK StatService: keeps the events it is given, in order, for
// tests to read. Nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
	/** One event: its id, its label, and its count or (for a duration event) milliseconds. */
	public static final class Event {
		public final String id;
		public final String label;
		public final long value;
		public final boolean duration;

		Event(String id, String label, long value, boolean duration) {
			this.id = id;
			this.label = label;
			this.value = value;
			this.duration = duration;
		}
	}

	private static final List<Event> sEvents = new ArrayList<Event>();

	public static synchronized void onEvent(Context context, String eventId, String label, int acc) {
		sEvents.add(new Event(eventId, label, acc, false));
	}

	public static synchronized void onEventDuration(Context context, String eventId, String label,
			long milliseconds) {
		sEvents.add(new Event(eventId, label, milliseconds, true));
	}

	/** A copy of the events kept so far. */
	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(sEvents);
	}
}
