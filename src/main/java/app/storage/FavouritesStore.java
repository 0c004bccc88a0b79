/*
 * Opens favourites.db at schema version 1, with one table, favourite, keyed by id. insert passes
 * straight to SQLiteDatabase.insert for any table, while isFavourite and remove work on the
 * favourite table by id.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The favourite channels, kept in SQLite. */
public class FavouritesStore extends SQLiteOpenHelper {

    public FavouritesStore(Context context) {
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so inserting an id that is already stored fails and insert
        // returns -1.
        db.execSQL("CREATE TABLE favourite (id TEXT PRIMARY KEY, title TEXT, image TEXT, url TEXT, user_agent TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, ContentValues values, String nullColumnHack) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public boolean isFavourite(String id) {
        Cursor cursor = getReadableDatabase().query("favourite", new String[]{"id"}, "id = ?", new String[]{id}, null, null, null);
        try {
            // moveToFirst is true only when a row matched. The finally block closes the cursor in
            // both cases.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void remove(String id) {
        getWritableDatabase().delete("favourite", "id = ?", new String[]{id});
    }
}
