/*
 * Keeps a local SQLite list of played recordings in history.db, with one row per recording_id.
 * saveRecording inserts a row the first time a recording is seen and afterwards only refreshes its
 * updated time, getPartIndex reads the stored part_index back, and clearHistory empties the table.
 * Each method opens and closes its own database handle. Any schema version change drops and
 * recreates the table, and creating the table calls startUpdate on the HistoryFragment passed to
 * the second constructor.
 */
package audiobooks.search.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import audiobooks.search.model.AppInfo;
import audiobooks.search.ui.fragments.HistoryFragment;

public final class HistoryDbHelper extends SQLiteOpenHelper {
	private final String tag = "HistorySqlHandler";
	private HistoryFragment listener = null;
	private final Context context;

	public HistoryDbHelper (final Context context) {
		super( context, "history.db", null, 3 );
		this.context = context;
	}

	public HistoryDbHelper (final Context context, final HistoryFragment listener) {
		super( context, "history.db", null, 3 );
		this.context = context;
		this.listener = listener;
	}

	public final void clearHistory () {
		final SQLiteDatabase db = getWritableDatabase();
		db.delete( "history", null, null );
		db.close();
	}

	public final void saveRecording (final AppInfo part) {
		final int id = part.id;
		final SQLiteDatabase db = getWritableDatabase();
		final String selectQuery = "SELECT * FROM history WHERE recording_id=" + id;
		final Cursor c = db.rawQuery( selectQuery, null );
		boolean present = false;
		// Any matching row counts as present, and because recording_id is the primary key there
		// can be at most one.
		if (c.getCount() != 0) present = true;
		c.close();
		db.close();
		if (!present) {
			final SQLiteDatabase db2 = getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put( "recording_id", part.id );
			values.put( "foreign_id", part.title );
			values.put( "title", part.marketUrl );
			values.put( "thumb", part.packageName );
			values.put( "length", part.description );
			values.put( "author", part.thumbUrl );
			values.put( "resource", part.category );
			values.put( "resource_id", part.rank );
			// A nonzero impressions value is stored as the updated time. Zero falls back to the
			// current time in whole seconds, so 5,250 ms becomes 5.
			final long time = (part.impressions != 0) ? part.impressions : System.currentTimeMillis() / 1000;
			values.put( "updated", time );
			values.put( "part_index", part.clicks );
			db2.insert( "history", null, values );
			db2.close();
		} else {
			final SQLiteDatabase db2 = getWritableDatabase();
			final ContentValues values = new ContentValues();
			final long time = System.currentTimeMillis() / 1000;
			values.put( "updated", time );
			db2.update( "history", values, "recording_id = ?", new String[]{String.valueOf( part.id )} );
			db2.close();
		}
	}

	public final int getPartIndex (final AppInfo part) {
		final SQLiteDatabase db = getReadableDatabase();
		final String selectQuery = "SELECT part_index FROM history WHERE recording_id = ?";
		final Cursor c = db.rawQuery( selectQuery, null );
		c.close();
		int index = 0;
		// Returns 0 when no row matches the id.
		final Cursor c2 = db.rawQuery( selectQuery, new String[]{String.valueOf( part.id )} );
		if (c2.moveToFirst()) index = c2.getInt( c2.getColumnIndex( "part_index" ) );
		c2.close();
		db.close();
		return index;
	}

	@Override
	public final void onCreate (final SQLiteDatabase db) {
		db.execSQL( "CREATE TABLE history(recording_id INTEGER PRIMARY KEY,foreign_id TEXT,title TEXT,thumb TEXT,length TEXT,author TEXT,resource TEXT,resource_id INTEGER,updated INTEGER,part_index INTEGER)" );
		if (listener != null) listener.startUpdate();
	}

	@Override
	public final void onDowngrade (final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL( "DROP TABLE IF EXISTS history" );
		onCreate( db );
	}

	@Override
	public final void onUpgrade (final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL( "DROP TABLE IF EXISTS history" );
		onCreate( db );
	}
}
