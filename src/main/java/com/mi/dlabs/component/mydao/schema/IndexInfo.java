package com.mi.dlabs.component.mydao.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A named index over one or more columns of the table it is added to with TableInfo.addIndex.
 */
public class IndexInfo {
    private final String indexName;
    private final List<String> columnNames = new ArrayList<>();

    public IndexInfo(String indexName) {
        this.indexName = indexName;
    }

    /**
     * Columns are indexed in the order they are added.
     */
    public void addColumn(String columnName) {
        columnNames.add(columnName);
    }

    String getCreateIndexSql(String tableName) {
        StringBuilder sql = new StringBuilder(128);
        sql.append("CREATE INDEX IF NOT EXISTS ").append(indexName)
                .append(" ON ").append(tableName).append('(');
        for (int i = 0; i < columnNames.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnNames.get(i));
        }
        sql.append(')');
        return sql.toString();
    }
}
