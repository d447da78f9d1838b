/*
 * Exercises the database adapters on Robolectric's SQLite. A row is written through one AppAdapter
 * and read back through others, and the index that the schema creates is checked. A DBAdapter
 * opened on an explicit file path is also tested.
 */
package com.garveno.corelib.database.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operators' cycle: an adapter built from the context alone opens the registered database; release closes it; it reopens. An adapter on a file path opens that file, binds query arguments and ends a failed update's transaction. */
@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {

	@Test
	public void contextOnlyAdapterUsesRegisteredAgentAndReopensAfterRelease() {
		Context context = RuntimeEnvironment.getApplication();
		final int[] created = new int[1];
		// Constructing an adapter with an agent registers that agent; the adapters built below
		// from the context alone rely on this registration.
		new AppAdapter(context, new IDatabaseAgent() {
			public String getDBName() { return "corelib_test.db"; }
			public SQLiteDatabase.CursorFactory getCursorFactory() { return null; }
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
			// Counts schema creations; the final check of 1 shows that closing and reopening never
			// recreates the tables.
			public void onCreate(SQLiteDatabase db) {
				created[0]++;
				db.execSQL("create table rc(aid text, pos integer)");
				// createIndex on rc and aid is expected to produce an index named rc_aid_idx, as
				// the sqlite_master query below confirms.
				db.execSQL(AppAdapter.createIndex("rc", "aid"));
			}
			public int getDBVersion() { return 1; }
			public String getDBPath() { return null; }
			public void onOpen(SQLiteDatabase db) { }
		});

		AppAdapter writer = new AppAdapter(context);
		writer.openWithWriteMethod();
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("aid", "41");
		row.put("pos", 1200);
		assertEquals(1, writer.insert("rc", row));
		// Passing false keeps the database open, while the one-argument release closes it.
		writer.release(null, false);
		assertTrue(writer.isOpen());
		writer.release(null);
		assertFalse(writer.isOpen());

		AppAdapter reader = new AppAdapter(context);
		// Two rounds prove that a released adapter opens again, and that releasing with a cursor
		// closes both the cursor and the database.
		for (int round = 0; round < 2; round++) {
			reader.openWithReadMethod();
			Cursor cursor = reader.query(false, "rc", new String[] { "aid", "pos" }, "aid='41'", null, null, null, null, null);
			assertTrue(cursor.moveToFirst());
			assertEquals(1200, cursor.getInt(1));
			reader.release(cursor);
			assertTrue(cursor.isClosed());
			assertFalse(reader.isOpen());
		}
		writer.openWithReadMethod();
		Cursor index = writer.query(false, "sqlite_master", new String[] { "name" }, "type='index'", null, null, null, null, null);
		assertTrue(index.moveToFirst());
		assertEquals("rc_aid_idx", index.getString(0));
		writer.release(index);
		assertEquals(1, created[0]);
	}

	@Test
	public void pathAdapterOpensItsFileBindsQueryArgsAndEndsFailedUpdates() {
		Context context = RuntimeEnvironment.getApplication();
		DBAdapter adapter = new DBAdapter(context, context.getDatabasePath("by_path.db").getPath());
		// Before open, the path adapter has no database, and query is expected to return null
		// rather than throw.
		assertNull(adapter.query(false, "rc", null, null, null, null, null, null, null));
		adapter.open(false);
		adapter.getDB().execSQL("create table rc(aid text, pos integer)");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("aid", "41");
		row.put("pos", 1200);
		assertEquals(1, adapter.insert("rc", row));
		// The ? placeholder is bound to the selection argument 41, which matches the inserted row.
		Cursor cursor = adapter.query(false, "rc", new String[] { "pos" }, "aid=?", new String[] { "41" }, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1200, cursor.getInt(0));
		cursor.close();

		// A column the table lacks makes the update fail with -2, and the transaction it began
		// must not stay open afterwards.
		row.put("gone", 1);
		assertEquals(-2, adapter.update("rc", row, null, null));
		assertFalse(adapter.getDB().inTransaction());
		adapter.close();
	}
}
