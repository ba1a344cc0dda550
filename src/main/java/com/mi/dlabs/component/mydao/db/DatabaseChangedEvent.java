package com.mi.dlabs.component.mydao.db;

import com.mi.dlabs.component.mydao.DataObject;

import java.util.List;

/**
 * Posted on the default EventBus after a BaseDao changed rows of a table. A delete event holds
 * only the deleted rows; an insert or update event holds the inserted and/or updated rows, as they
 * are after the change. A list is null when no row of its kind changed, never empty. The lists are
 * raw so that a subscriber that has checked the table can take them as lists of that table's row
 * class.
 */
@SuppressWarnings("rawtypes")
public class DatabaseChangedEvent {
    private final String tableName;
    private final List insertChangedDataList;
    private final List updateChangedDataList;
    private final List deleteChangedDataList;

    public DatabaseChangedEvent(String tableName,
                                List<? extends DataObject> insertChangedDataList,
                                List<? extends DataObject> updateChangedDataList,
                                List<? extends DataObject> deleteChangedDataList) {
        this.tableName = tableName;
        this.insertChangedDataList = insertChangedDataList;
        this.updateChangedDataList = updateChangedDataList;
        this.deleteChangedDataList = deleteChangedDataList;
    }

    public String getTableName() {
        return tableName;
    }

    public List getInsertChangedDataList() {
        return insertChangedDataList;
    }

    public List getUpdateChangedDataList() {
        return updateChangedDataList;
    }

    public List getDeleteChangedDataList() {
        return deleteChangedDataList;
    }
}
