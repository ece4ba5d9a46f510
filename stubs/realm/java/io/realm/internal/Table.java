/*
 * Stand-in for Realm's io.realm.internal.Table: a SQLite table whose columns keep the order in
 * which they were added; a row is addressed by its SQLite rowid.
 */
package io.realm.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final SQLiteDatabase db;
    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();

    Table(SQLiteDatabase db, String name) {
        this.db = db;
        this.name = name;
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
            while (c.moveToNext()) {
                columnNames.add(c.getString(c.getColumnIndexOrThrow("name")));
                columnTypes.add(ColumnType.fromSqlType(c.getString(c.getColumnIndexOrThrow("type"))));
            }
        }
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String columnName) {
        db.execSQL((columnNames.isEmpty() ? "CREATE TABLE " + name + " (" : "ALTER TABLE " + name + " ADD COLUMN ")
                + columnName + " " + type.sqlDefinition + (columnNames.isEmpty() ? ")" : ""));
        columnNames.add(columnName);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    /**
     * An empty name means no primary key: rows are told apart by their index.
     */
    public void setPrimaryKey(String columnName) {
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /**
     * Adds a row with every column at its default value.
     */
    public Row addEmptyRow() {
        return new Row(this, db.compileStatement("INSERT INTO " + name + " DEFAULT VALUES").executeInsert());
    }

    /**
     * The rows whose columns equal the given values, in the order they were added.
     */
    public List<Row> where(List<String> columns, List<String> values) {
        StringBuilder sql = new StringBuilder("SELECT rowid FROM " + name + " WHERE 1");
        for (String column : columns) {
            sql.append(" AND ").append(column).append(" = ?");
        }
        List<Row> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql + " ORDER BY rowid", values.toArray(new String[0]))) {
            while (c.moveToNext()) {
                rows.add(new Row(this, c.getLong(0)));
            }
        }
        return rows;
    }

    Cursor read(long rowIndex, long columnIndex) {
        Cursor c = db.rawQuery("SELECT " + getColumnName(columnIndex) + " FROM " + name + " WHERE rowid = ?",
                new String[]{Long.toString(rowIndex)});
        c.moveToFirst();
        return c;
    }

    void write(long rowIndex, ContentValues values) {
        db.update(name, values, "rowid = ?", new String[]{Long.toString(rowIndex)});
    }

    void remove(long rowIndex) {
        db.delete(name, "rowid = ?", new String[]{Long.toString(rowIndex)});
    }
}
