/*
 * Stand-in for Realm's io.realm.internal.ColumnType: the column types that the project's proxy
 * uses, each with the SQLite type that stores it.
 */
package io.realm.internal;

public enum ColumnType {
    STRING("TEXT DEFAULT ''"),
    INTEGER("INTEGER DEFAULT 0"),
    BOOLEAN("BOOLEAN DEFAULT 0");

    final String sqlDefinition;

    ColumnType(String sqlDefinition) {
        this.sqlDefinition = sqlDefinition;
    }

    static ColumnType fromSqlType(String sqlType) {
        for (ColumnType type : values()) {
            if (type.sqlDefinition.startsWith(sqlType + " ")) {
                return type;
            }
        }
        return null;
    }
}
