package com.ralrotix.foundation.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the provider's database, which holds the single key/value table "ers_info" (for example
 * the shared-device flag that sibling apps read).
 */
public class ERSSQLiteHelper extends SQLiteOpenHelper {

    public ERSSQLiteHelper(Context context) {
        // Schema version 1; a higher number here would call onUpgrade, which migrates nothing.
        super(context, "ers_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so nothing stops the same key being stored more
        // than once.
        db.execSQL("CREATE TABLE ers_info (key TEXT, value TEXT)");
    }

    /**
     * Only version 1 of the schema exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
