/*
 * Tests the shared content provider for tokens through a ContentResolver, covering query, insert
 * and update, and the tab-separated build info dump from DeviceInfo.
 */
package net.brironix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token provider and the device info dump. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * The cursor is closed by try-with-resources; a null projection queries every column.
	 */
	private static int count(ContentResolver resolver, String selection, String[] args) {
		try (Cursor cursor = resolver.query(TokenContract.CONTENT_URI, null, selection, args, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void tokenProviderStartsWithOneRowThenInsertsUpdatesAndQueries() {
		Robolectric.setupContentProvider(SharedContentProvider.class, TokenContract.CONTENT_URI.getAuthority());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A fresh provider already holds one row before any insert.
		assertEquals(1, count(resolver, null, null));

		ContentValues owner = new ContentValues();
		owner.put(TokenDbHelper.KEY_TOKEN_OWNER, "alice");
		resolver.insert(TokenContract.CONTENT_URI, owner);
		assertEquals(2, count(resolver, null, null));

		ContentValues renamed = new ContentValues();
		renamed.put(TokenDbHelper.KEY_TOKEN_OWNER, "bob");
		// update returns how many rows matched, so exactly one row had the old owner.
		assertEquals(1, resolver.update(TokenContract.CONTENT_URI, renamed,
				TokenDbHelper.KEY_TOKEN_OWNER + " = ?", new String[] { "alice" }));
		// Sorted by _ID, the last row is the one inserted above, which now carries the new owner.
		try (Cursor cursor = resolver.query(TokenContract.CONTENT_URI,
				new String[] { TokenDbHelper.KEY_TOKEN_OWNER }, null, null, TokenContract._ID)) {
			cursor.moveToLast();
			assertEquals("bob", cursor.getString(0));
		}
		assertEquals(0, count(resolver, TokenDbHelper.KEY_TOKEN_OWNER + " = ?", new String[] { "alice" }));
	}

	@Test
	public void deviceInfoDumpsOneTabSeparatedLinePerBuildField() {
		// collectBuildInfo has to run before dump, which prints what it gathered.
		DeviceInfo.collectBuildInfo();
		String[] lines = DeviceInfo.dump().split("\n");
		assertEquals(15, lines.length);
		// The -1 limit keeps empty trailing fields, so an empty model value still splits into four
		// fields. Field 0 is a timestamp, 1 a type letter, 2 a label and 3 the value.
		String[] model = lines[9].split("\t", -1);
		assertEquals(4, model.length);
		assertEquals("I", model[1]);
		assertEquals("Product Model", model[2]);
		assertEquals(Build.MODEL, model[3]);
		assertTrue(model[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
