/*
 * Stand-in for Realm's row: one row of a Table, read and written in the SQLite file at each call,
 * so that every object of the same row sees the same values.
 */
package io.realm.internal;

import android.content.ContentValues;
import android.database.Cursor;

public class Row {

    private final Table table;
    private final long index;
    private boolean attached = true;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public boolean isAttached() {
        return attached;
    }

    public void remove() {
        table.remove(index);
        attached = false;
    }

    public String getString(long columnIndex) {
        try (Cursor c = table.read(index, columnIndex)) {
            return c.getString(0);
        }
    }

    public long getLong(long columnIndex) {
        try (Cursor c = table.read(index, columnIndex)) {
            return c.getLong(0);
        }
    }

    public boolean getBoolean(long columnIndex) {
        return getLong(columnIndex) != 0;
    }

    public void setString(long columnIndex, String value) {
        ContentValues values = new ContentValues();
        values.put(table.getColumnName(columnIndex), value);
        table.write(index, values);
    }

    public void setLong(long columnIndex, long value) {
        ContentValues values = new ContentValues();
        values.put(table.getColumnName(columnIndex), value);
        table.write(index, values);
    }

    public void setBoolean(long columnIndex, boolean value) {
        setLong(columnIndex, value ? 1 : 0);
    }
}
