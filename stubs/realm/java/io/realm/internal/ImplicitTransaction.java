/*
 * Stand-in for Realm's io.realm.internal.ImplicitTransaction: gives the tables of one realm file,
 * here an Android SQLite database.
 */
package io.realm.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ImplicitTransaction {

    private final SQLiteDatabase db;

    public ImplicitTransaction(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean hasTable(String name) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name})) {
            return c.moveToFirst();
        }
    }

    /**
     * The SQLite table is created with its first column, since SQLite has no table without one.
     */
    public Table getTable(String name) {
        return new Table(db, name);
    }
}
