package com.mi.dlabs.component.mydao.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * One table: its name, its columns in the order they were added, each with its SQL type text, and
 * its indexes. Every table also gets an "_id INTEGER PRIMARY KEY AUTOINCREMENT" column, which is
 * not in the column list. BaseDao reads rows with getColumnNames() as the projection, so the
 * position a column has there is its index in the DAO's cursors.
 */
public class TableInfo {
    private final String tableName;
    private final List<String> columnNames = new ArrayList<>();
    private final List<String> columnTypes = new ArrayList<>();
    private final List<IndexInfo> indexes = new ArrayList<>();

    public TableInfo(String tableName) {
        this.tableName = tableName;
    }

    /**
     * columnType is the SQL text after the column name, e.g. " INTEGER DEFAULT 0 ".
     */
    public void addColumn(String columnName, String columnType) {
        columnNames.add(columnName);
        columnTypes.add(columnType);
    }

    public void addIndex(IndexInfo indexInfo) {
        indexes.add(indexInfo);
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The added columns in order, without "_id".
     */
    public String[] getColumnNames() {
        return columnNames.toArray(new String[0]);
    }

    /**
     * Position of the column in getColumnNames(), or -1 when the table has no such column.
     */
    public int getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /**
     * The CREATE TABLE statement followed by one CREATE INDEX statement per added index.
     */
    public List<String> getCreateSqlStatements() {
        List<String> statements = new ArrayList<>(1 + indexes.size());
        StringBuilder sql = new StringBuilder(256);
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < columnNames.size(); i++) {
            String columnType = columnTypes.get(i);
            sql.append(", ").append(columnNames.get(i));
            if (columnType != null) {
                sql.append(' ').append(columnType.trim());
            }
        }
        sql.append(')');
        statements.add(sql.toString());
        for (IndexInfo index : indexes) {
            statements.add(index.getCreateIndexSql(tableName));
        }
        return statements;
    }
}
