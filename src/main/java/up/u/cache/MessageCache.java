/*
 * Stores and reads per-block download progress in SQLite through DatabaseHelper, one row per URL
 * and block index. Each method opens a new database, does its work in a try block that only prints
 * failures, and closes the cursor and database in close. The five data methods are synchronized on
 * the class, so calls from different download threads run one at a time. queryCounts, updateState,
 * insertBlocks and resumeDownloads use the context stored by setContext, so setContext must be
 * called before them. deleteRows is the only one that takes its own context.
 */
package up.u.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import up.text.StringTable;
import up.u.Xvt;

/**
 * Block progress rows of the downloads in DatabaseHelper's tables: the main one
 * (StringTable.tableName) while a download runs, "f" once it is done.
 */
public class MessageCache {
	/**
	 * Null until setContext is called.
	 */
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	/** Block index to bytes done for the URL. */
	public synchronized static Map queryCounts(String url) {
		Map map = new HashMap();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = new DatabaseHelper(context).getReadableDatabase();
			// Reads the fifth and sixth columns of every row whose first column equals url.
			c = db.query(StringTable.tableName, new String[] { StringTable.fifthColumn, StringTable.sixthColumn },
					StringTable.firstColumn + "=?", new String[] { url }, null, null, null);
			while (c.moveToNext()) {
				// A repeated block index keeps the last row read. If a failure occurs, the map
				// holds the rows read before it, or is empty if the query itself failed.
				map.put(c.getInt(0), c.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db, c);
		}
		return map;
	}

	public synchronized static void updateState(String url, int block, int progress) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(StringTable.sixthColumn, progress);
			// Only the row that matches both url and block changes. If no row matches, nothing is
			// written and no error is raised.
			db.update(StringTable.tableName, values, StringTable.firstColumn + "=? AND " + StringTable.fifthColumn + "=?",
					new String[] { url, String.valueOf(block) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db, null);
		}
	}

	/** Removes the rows of the download with this title from the table. */
	public synchronized static void deleteRows(String title, Context ctx, String table) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(ctx).getWritableDatabase();
			// The match is on the title column, so the rows of every URL with this title in the
			// table are removed.
			db.delete(table, StringTable.titleKey + "=?", new String[] { title });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db, null);
		}
	}

	/** One row per block of the map (block index to bytes done). */
	public synchronized static void insertBlocks(String url, String title, Map blocks, int level, String tag,
			String table) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			Iterator it = blocks.entrySet().iterator();
			// An empty map inserts nothing. There is no transaction, so a failure partway keeps
			// the rows already inserted.
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ContentValues values = new ContentValues();
				values.put(StringTable.firstColumn, url);
				values.put(StringTable.secondColumn, tag);
				values.put(StringTable.titleKey, title);
				values.put(StringTable.levelKey, level);
				// Keys and values must be Integers. Any other type throws, and the catch stops the
				// remaining inserts.
				values.put(StringTable.fifthColumn, (Integer) entry.getKey());
				values.put(StringTable.sixthColumn, (Integer) entry.getValue());
				db.insert(table, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db, null);
		}
	}

	/**
	 * Starts again every download whose rows are left in the main table: mode 1 through the Xvt
	 * service, mode 2 with the download thread directly.
	 */
	public synchronized static void resumeDownloads(int mode) {
		SQLiteDatabase db = null;
		Cursor c = null;
		Map rows = new LinkedHashMap();
		try {
			db = new DatabaseHelper(context).getReadableDatabase();
			c = db.query(StringTable.tableName, new String[] { StringTable.firstColumn, StringTable.titleKey,
					StringTable.levelKey, StringTable.secondColumn }, null, null, null, null, null);
			while (c.moveToNext()) {
				// A download has one row per block, so only the first row of each URL is kept. The
				// LinkedHashMap keeps the order in which URLs first appear.
				if (!rows.containsKey(c.getString(0)))
					rows.put(c.getString(0), new Object[] { c.getString(0), c.getString(1), c.getInt(2), c.getString(3) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(db, c);
		}
		// Downloads start only after the cursor and database are closed. A mode other than 1 or 2
		// starts nothing.
		Iterator it = rows.values().iterator();
		while (it.hasNext()) {
			Object[] row = (Object[]) it.next();
			if (mode == 1) {
				Intent intent = new Intent(context, Xvt.class);
				intent.putExtra(StringTable.commandKey, 1);
				intent.putExtra(StringTable.urlKey, (String) row[0]);
				intent.putExtra(StringTable.titleKey, (String) row[1]);
				intent.putExtra(StringTable.levelKey, (Integer) row[2]);
				intent.putExtra(StringTable.packageKey, (String) row[3]);
				context.startService(intent);
			} else if (mode == 2) {
				DownloadLauncher.startDownloadThread((String) row[0], context, 2, (String) row[1], (Integer) row[2],
						(String) row[3]);
			}
		}
	}

	private static void close(SQLiteDatabase db, Cursor c) {
		try {
			// Closes the cursor before the database. A failure while closing is ignored.
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		} catch (Exception e) {
		}
	}
}
