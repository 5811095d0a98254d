/*
 * Stores per-segment download progress in one SQLite table so interrupted downloads can be resumed
 * or dispatched again; each inserted row carries a task's url, prefs key, segment number, byte
 * progress, type and tag. Every method is static and synchronized on the class. Each opens its own
 * helper and database and closes the cursor and database in a finally block. Errors are printed
 * and swallowed, so a caller sees an empty map, false, or no change. SegmentedDownloader inserts a
 * task's segments, updates each one as it advances and deletes them when done, while
 * dispatchPendingTasks reads them back to restart tasks.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import app.strings.StringConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDatabase {


    /**
     * Built when the class loads; the no-argument Handler constructor binds it to that thread's
     * Looper. SegmentedDownloader posts a task type here after a verified download and -10 after a
     * bulk one.
     */
    public static Handler handler = new DownloadMessageHandler();
    /**
     * Static but assigned by the constructor, so each new instance replaces it for every caller;
     * most methods here and DownloadMessageHandler read it, while saveSegmentProgress and hasTasks
     * take their own Context.
     */
    static Context context = null;

    public DownloadDatabase(Context ctx) {

        this.context = ctx;
    }

    /**
     * Maps segment number to stored byte count for one url, as SegmentedDownloader reads it to
     * resume.
     */
    public synchronized static Map loadSegmentProgress(String url) {

        SQLiteDatabase db = null;
        Cursor c = null;
        Map map = new HashMap();

        try {

            db = (new DatabaseHelper(context)).getReadableDatabase();

            c = db.rawQuery(StringConstants.segmentProgressQuery, new String[]{url});

            while (c != null && c.moveToNext()) {

                // The query must select the segment number first and its progress second; a
                // repeated segment number keeps the last row read.
                map.put(c.getInt(0), c.getInt(1));
            }

        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (c != null && !c.isClosed())
                    c.close();

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }

        // Empty when nothing matches or the query fails, which SegmentedDownloader treats as no
        // saved progress, restarting every segment from zero.
        return map;
    }

    /**
     * Mode 1 hands each stored task to the DownloadStarter service, mode 2 queues each in
     * DownloadManager and starts it directly, and any other mode only reads the table.
     */
    public synchronized static void dispatchPendingTasks(int mode) {

        SQLiteDatabase db = null;
        Cursor c = null;

        try {

            db = (new DatabaseHelper(context)).getReadableDatabase();

            c = db.rawQuery(StringConstants.selectFromPrefix + " " + StringConstants.tableName, null);

            List<String> urls = new ArrayList<String>();
            List<String> pKeys = new ArrayList<String>();
            List<String> taskTags = new ArrayList<String>();
            List<Integer> taskTypes = new ArrayList<Integer>();

            while (c != null && c.moveToNext()) {

                // A task has one row per segment, all with the same url, so rows are collapsed by
                // url; the tag, prefs key and type of the first row seen for a url are the ones
                // kept.
                String url = c.getString(c.getColumnIndex(StringConstants.columnUrl));

                String tag = c.getString(c.getColumnIndex(StringConstants.columnTag));

                String pk = c.getString(c.getColumnIndex(StringConstants.columnPrefsKey));

                int typ = c.getInt(c.getColumnIndex(StringConstants.columnType));

                // one entry per task; the lists are read in parallel below
                if (!urls.contains(url)) {
                    urls.add(url);
                    taskTags.add(tag);
                    pKeys.add(pk);
                    taskTypes.add(typ);
                }

            }


            // start a download service for each pending task

            if (mode == 1 && urls != null) {


                for (int i = 0; i < urls.size(); i++) {

                    Intent intent = new Intent(context, DownloadStarter.class);


                    intent.putExtra(StringConstants.columnTag, taskTags.get(i));
                    intent.putExtra(StringConstants.columnType, taskTypes.get(i));
                    // The network extra carries the mode itself, which is 1 on this path.
                    intent.putExtra(StringConstants.extraNetwork, mode);
                    intent.putExtra(StringConstants.extraUrl, urls.get(i));
                    intent.putExtra(StringConstants.extraPrefsKey, pKeys.get(i));

                    context.startService(intent);
                }

            }

            // queue the pending tasks and start them
            // while fewer than 3 are running


            if (mode == 2 && urls != null) {


                for (int i = 0; i < urls.size(); i++) {


                    // Queued only when absent, so a waiting entry keeps its values;
                    // onDownloadFinished reads this array by index as url, prefs key, type as
                    // text, tag.
                    if (DownloadManager.queuedDownloads.get(urls.get(i)) == null)

                        DownloadManager.queuedDownloads.put(urls.get(i), new String[]{urls.get(i), pKeys.get(i), taskTypes.get(i) + "", taskTags.get(i)});

                    // Every task is queued, but startDownload runs only while runningUrls holds
                    // fewer than three urls at the moment of the check.
                    if (DownloadManager.runningUrls.size() < 3)
                        DownloadStarter.startDownload(urls.get(i), context, 2, pKeys.get(i), taskTypes.get(i), taskTags.get(i));
                }

            }


        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (c != null && !c.isClosed())
                    c.close();

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }


    }

    /**
     * Takes its own Context, so it does not depend on the static one.
     */
    public synchronized static void saveSegmentProgress(
            String url,
            int segmentIndex,
            int progress,
            Context context) {

        SQLiteDatabase db = null;

        try {

            db = (new DatabaseHelper(context)).getWritableDatabase();

            // Values bind as progress, url, segment, so the statement's placeholders must expect
            // that order.
            db.execSQL(StringConstants.updateProgressSql,
                    new Object[]{progress, url, segmentIndex});

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Writes one row per map entry, key as segment number and value as progress, repeating url,
     * prefs key, type and tag on each; SegmentedDownloader calls deleteTask for the url just
     * before this.
     */
    public synchronized static void insertSegments(String url,
                                                   String prefsKey,
                                                   Map segmentProgressMap,
                                                   int type,
                                                   String tag) {

        SQLiteDatabase db = null;

        try {


            db = (new DatabaseHelper(context)).getWritableDatabase();

            db.beginTransaction();

            try {

                // An empty map commits a transaction with no rows.
                for (Object o : segmentProgressMap.entrySet()) {

                    Map.Entry me = (Map.Entry) o;


                    String query = StringConstants.insertPrefix
                            + " " + StringConstants.tableName + "(" +
                            StringConstants.columnUrl + "," +
                            StringConstants.columnPrefsKey + "," +
                            StringConstants.columnSegment + "," +
                            StringConstants.columnProgress + "," +
                            StringConstants.columnType + "," +
                            StringConstants.columnTag +
                            StringConstants.insertValuesSuffix;


                    db.execSQL(query
                            , new Object[]{url, prefsKey, me.getKey(),
                                    me.getValue(), type, tag});

                }

                // Reached only when every insert succeeded; if one throws, endTransaction runs
                // without this mark and none of the new rows are kept.
                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();
            }

        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * True when the table has any row at all, for any url, judged from the first row.
     */
    public synchronized static boolean hasTasks(Context context) {


        SQLiteDatabase db = null;
        Cursor c = null;

        try {

            db = (new DatabaseHelper(context)).getReadableDatabase();

            c = db.rawQuery(StringConstants.selectFromPrefix + " " + StringConstants.tableName, null);


            // A null cursor throws here and the catch yields false; the finally block still closes
            // after either return.
            if (c.moveToNext()) {

                return true;

            } else {

                return false;
            }


        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (c != null && !c.isClosed())
                    c.close();

                if (db != null)
                    db.close();

            } catch (Exception ex) {


            }
        }


        return false;
    }

    /**
     * Removes every row of the url, that is all of its segments at once.
     */
    public synchronized static void deleteTask(String url) {


        SQLiteDatabase db = null;

        try {


            db = (new DatabaseHelper(context)).getWritableDatabase();

            db.execSQL(StringConstants.deletePrefix
                    + " " + StringConstants.tableName +
                    " " + StringConstants.whereKeyword + " " + StringConstants.columnUrl + "=?", new Object[]{url});


        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Compares each row's url in Java, reading the whole table; a null url never matches.
     */
    public synchronized static boolean containsTask(String url) {


        SQLiteDatabase db = null;
        Cursor c = null;

        try {


            db = (new DatabaseHelper(context)).getReadableDatabase();

            c = db.rawQuery(StringConstants.selectFromPrefix + " " + StringConstants.tableName, null);


            while (c != null && c.moveToNext()) {

                String dbk = c.getString(c.getColumnIndex(StringConstants.columnUrl));

                if (dbk != null && dbk.equals(url)) {

                    return true;
                }
            }


        } catch (Exception ex) {

            ex.printStackTrace();

        } finally {

            try {

                if (c != null && !c.isClosed())
                    c.close();

                if (db != null)
                    db.close();

            } catch (Exception ex) {

            }
        }

        return false;
    }
}
