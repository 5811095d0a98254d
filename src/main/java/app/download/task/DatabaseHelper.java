/*
 * Opens the SQLite database named by StringConstants.dbName at version 1. On first creation it
 * makes one table whose rows each hold a URL, a preferences key, a segment number, that segment's
 * progress, a type and a tag.
 */
package app.download.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.strings.StringConstants;

/**
 * The table of segment rows that DownloadDatabase reads and writes, in a database of its own.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, StringConstants.dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or constraint, so nothing here stops two rows from sharing the same
        // URL and segment.
        db.execSQL("CREATE TABLE " + StringConstants.tableName + " ("
                + StringConstants.columnUrl + " TEXT,"
                + StringConstants.columnPrefsKey + " TEXT,"
                + StringConstants.columnSegment + " INTEGER,"
                + StringConstants.columnProgress + " INTEGER,"
                + StringConstants.columnType + " INTEGER,"
                + StringConstants.columnTag + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
