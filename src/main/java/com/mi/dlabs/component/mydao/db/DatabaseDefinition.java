package com.mi.dlabs.component.mydao.db;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.schema.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one SQLite database file: its name, its schema version, the tables it holds and how an
 * older file is upgraded. A BaseDao opens the file from this: a new file gets every added table
 * with its indexes, and an older version is handed to onUpgrade. Subclasses add their tables in
 * their constructor.
 */
public abstract class DatabaseDefinition {
    private final List<TableInfo> tables = new ArrayList<>();

    protected void addTableProperty(TableInfo tableInfo) {
        tables.add(tableInfo);
    }

    /**
     * The first table added, which is the one a BaseDao works on; null before any was added.
     */
    public TableInfo getFirstTableProperty() {
        return tables.isEmpty() ? null : tables.get(0);
    }

    /**
     * Creates every added table and its indexes in a new database file.
     */
    public void onCreate(SQLiteDatabase db) {
        for (TableInfo table : tables) {
            for (String sql : table.getCreateSqlStatements()) {
                db.execSQL(sql);
            }
        }
    }

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    /**
     * Brings a file at oldVersion up to newVersion, the value of getDatabaseVersion().
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
