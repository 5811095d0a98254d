/*
 * Keeps download part records in an SQLite table through DatabaseHelper and turns them back into
 * running downloads. Every method is static and synchronized on the class, opens its own database
 * connection and closes it in a finally block. Every method prints and swallows any exception, so
 * a failure shows up only as an empty or partial map, a false result or nothing written. Most
 * methods use the static appContext, so the constructor must run first; dispatchPending reads the
 * stored rows and restarts each distinct key as a service or in-process.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.download.task.DatabaseHelper;
import app.download.task.DownloadManager;
import app.download.task.DownloadStarter;
import app.text.StringConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordStore {

	/**
	 * Shared by the static methods and by MessageHandler; it is null until a RecordStore is
	 * constructed, and each new instance overwrites it.
	 */
	static Context appContext;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first loads this
	 * class, so that thread must have one.
	 */
	public static Handler handler = new MessageHandler();

	public RecordStore(Context context) {
		this.appContext = context;
	}

	/**
	 * Each row from the text126 query becomes one map entry, with the first column as key and the
	 * second as value; a later row with the same first column replaces the earlier one. On error
	 * the map holds whatever was read before the failure, possibly nothing.
	 */
	public static synchronized Map<Integer, Integer> queryIntMap(String key) {
		Cursor cursor = null;
		Map<Integer, Integer> containerMap = new HashMap<Integer, Integer>();
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getReadableDatabase();
			cursor = db.rawQuery(
					StringConstants.text126,
					new String[] { key });
			while (cursor.moveToNext()) {
				containerMap.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ie) {
				}
			}
		}
		return containerMap;
	}

	/**
	 * Rows are collapsed to one entry per distinct text98 value, keeping the other columns of the
	 * first row seen. For example, rows A, A, B give two entries, A and B. Mode 1 starts one
	 * DownloadStarter service per entry, mode 2 queues and starts entries in-process, and any
	 * other mode only reads.
	 */
	public static synchronized void dispatchPending(int mode) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getReadableDatabase();
			cursor = db.rawQuery(StringConstants.text121 + " " + StringConstants.text96, null);
			List<String> keyList = new ArrayList<String>();
			List<String> agentList = new ArrayList<String>();
			List<String> saveToList = new ArrayList<String>();
			List<Integer> partCountList = new ArrayList<Integer>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final String key = cursor.getString(cursor.getColumnIndex(StringConstants.text98));
					final String saveTo = cursor.getString(cursor.getColumnIndex(StringConstants.text97));
					final String agent = cursor.getString(cursor.getColumnIndex(StringConstants.text99));
					final int partCount = cursor.getInt(cursor.getColumnIndex(StringConstants.text100));
					// the lists are read by the same index, so one entry per distinct key
					if (!keyList.contains(key)) {
						keyList.add(key);
						saveToList.add(saveTo);
						agentList.add(agent);
						partCountList.add(partCount);
					}
				}

				if (mode == 1) {
					if (keyList != null) {
						for (int i = 0; i < keyList.size(); i++) {
							Intent intent = new Intent(RecordStore.appContext, DownloadStarter.class);
							intent.putExtra(StringConstants.text97, saveToList.get(i));
							intent.putExtra(StringConstants.text100, partCountList.get(i));
							intent.putExtra(StringConstants.text104, mode);
							intent.putExtra(StringConstants.text105, keyList.get(i));
							intent.putExtra(StringConstants.text106, agentList.get(i));
							RecordStore.appContext.startService(intent);
						}
					}
				}

				if (mode == 2) {
					if (keyList != null) {
						for (int i = 0; i < keyList.size(); i++) {
							// A queue entry is key, agent, part count as a string, and save path,
							// in that order; an existing entry for the key is left unchanged.
							if (DownloadManager.queuedDownloads.get(keyList.get(i)) == null) {
								DownloadManager.queuedDownloads.put(keyList.get(i),
										new String[] { keyList.get(i), agentList.get(i), partCountList.get(i) + "",
												saveToList.get(i) });
							}
							// start directly only while fewer than three downloads are active
							if (DownloadManager.runningUrls.size() < 3) {
								// Keys skipped by the size check still stay in queuedDownloads.
								DownloadStarter.startDownload(keyList.get(i), appContext, mode,
										agentList.get(i), partCountList.get(i), saveToList.get(i));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Uses the caller's context instead of appContext, so it does not depend on the constructor;
	 * the argument order finished, key, start must match the placeholders in text123.
	 */
	public static synchronized void updateRecord(String key, int start, int finished, Context context) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getWritableDatabase();
			db.execSQL(StringConstants.text123, new Object[] { finished, key, start });

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ie) {
				}
			}
		}

	}

	/**
	 * Save download information to database
	 * 
	 * @param url
	 * @param key
	 * @param containerMap
	 */
	public static synchronized void insertEntries(String url, String key, Map<Integer, Integer> containerMap,
			int offset, String saveTo) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getWritableDatabase();
			// All rows go in one transaction: if any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls every row back. An empty map commits nothing.
			db.beginTransaction();
			try {
				for (Map.Entry<Integer, Integer> entry : containerMap.entrySet()) {
					// url is bound to column text98, which the other methods read and match as the
					// record key, and the key parameter is bound to text99.
					db.execSQL(
							StringConstants.text125 + " " + StringConstants.text96 + "("
									+ StringConstants.text98 + "," + StringConstants.text99 + ","
									+ StringConstants.text101 + "," + StringConstants.text102 + ","
									+ StringConstants.text100 + "," + StringConstants.text97
									+ StringConstants.text124,
							new Object[] { url, key, entry.getKey(), entry.getValue(), offset, saveTo });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Whether there is any download record
	 */
	public static synchronized boolean hasRecords(Context context) {
		Cursor cursor = null;
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).getReadableDatabase();
			// Returns true as soon as the full-table query yields one row; an empty table or any
			// error gives false.
			cursor = db.rawQuery(StringConstants.text121 + " " + StringConstants.text96, null);
			if (cursor.moveToNext()) {
				flag = true;
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ie) {
				}
			}
		}
		return flag;
	}

	/**
	 * Delete the specified download record
	 * 
	 * @param key
	 */
	public static synchronized void deleteRecord(String key) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getWritableDatabase();
			// Removes every row whose text98 column equals key, which covers all parts stored for
			// that download.
			db.execSQL(StringConstants.text122 + " " + StringConstants.text96 + " " + StringConstants.text112 + " "
					+ StringConstants.text98 + "=?", new Object[] { key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ie) {
				}
			}
		}
	}


	/**
	 * Whether there is a download record with the given key
	 */
	public static synchronized boolean containsKey(String s) {
		Cursor cursor = null;
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(appContext).getReadableDatabase();
			cursor = db.rawQuery(StringConstants.text121 + " " + StringConstants.text96, null);
			String key = null;
			// Compares in Java over every row rather than filtering in SQL; a null s never
			// matches. Returning from inside the loop still runs the finally block that closes
			// cursor and db.
			while (cursor.moveToNext()) {
				key = cursor.getString(cursor.getColumnIndex(StringConstants.text98));
				if (key != null && key.equals(s)) {
					flag = true;
					return flag;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception ie) {
				}
			}
		}
		return flag;
	}

}
