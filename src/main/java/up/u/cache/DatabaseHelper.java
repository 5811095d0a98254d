/*
 * Creates the version 1 schema for saved download state: two tables with the same six columns, one
 * named by StringTable.tableName and one named f. Downloader passes the first name to MessageCache
 * for block progress while a download runs, and passes f once the file is complete.
 */
package up.u.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import up.text.StringTable;

public class DatabaseHelper extends SQLiteOpenHelper{
	public DatabaseHelper(Context context){
		super(context, StringTable.dbName, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(StringTable.sqlCreateTable+" "+StringTable.tableName+StringTable.sqlColumnsStart
				+StringTable.firstColumn+" "+StringTable.firstColumnType
				+StringTable.secondColumn+" "+StringTable.firstColumnType
				+StringTable.titleKey+" "+StringTable.firstColumnType
				+StringTable.levelKey+" "+StringTable.secondColumnType+","
				+StringTable.fifthColumn+" "+StringTable.secondColumnType+","
			    +StringTable.sixthColumn+" "+StringTable.secondColumnType+")"
		);
		db.execSQL(StringTable.sqlCreateTable+" f"+StringTable.sqlColumnsStart
				+StringTable.firstColumn+" "+StringTable.firstColumnType
				+StringTable.secondColumn+" "+StringTable.firstColumnType
				+StringTable.titleKey+" "+StringTable.firstColumnType
				+StringTable.levelKey+" "+StringTable.secondColumnType+","
				+StringTable.fifthColumn+" "+StringTable.secondColumnType+","
			    +StringTable.sixthColumn+" "+StringTable.secondColumnType+")"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the StringTable.tableName table and its rows, then reruns onCreate,
		// which issues both create statements.
		db.execSQL(StringTable.sqlDropTable+" "+StringTable.tableName);
		onCreate(db);
	}

}
