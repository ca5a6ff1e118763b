/*
 * Stores a set of package names in a one-column SQLite table whose primary key is the name, so
 * each package appears at most once. An SQLiteOpenHelper creates the table on first use. open
 * fetches the writable database that add, remove, contains and clear work on; mDb is null until
 * open runs.
 */
package cyretix.paradva.flashalert2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The packages whose notifications do not flash. open() before use, close() after.
 */
public class DBAdapterFilteredPackages {
    private static final String DATABASE_NAME = "filtered_packages.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "filtered_packages";
    private static final String KEY_PACKAGE = "package_name";

    private final DatabaseHelper mHelper;
    private SQLiteDatabase mDb;

    public DBAdapterFilteredPackages(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    public void open() {
        mDb = mHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the database that open returned, so mDb cannot be used
        // afterwards.
        mHelper.close();
    }

    public void clear() {
        mDb.delete(TABLE, null, null);
    }

    public void add(String packageName) {
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE, packageName);
        // CONFLICT_IGNORE turns a second add of the same name into a no-op instead of a constraint
        // error.
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void remove(String packageName) {
        mDb.delete(TABLE, KEY_PACKAGE + " = ?", new String[]{packageName});
    }

    public boolean contains(String packageName) {
        Cursor cursor = mDb.query(TABLE, null, KEY_PACKAGE + " = ?", new String[]{packageName}, null, null, null);
        try {
            // moveToFirst is true only when some row matched. The finally block closes the cursor
            // on both paths.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_PACKAGE + " TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only the first version.
        }
    }
}
