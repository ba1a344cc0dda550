package com.mi.dlabs.component.mydao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Reads and writes rows of type T in the first table of a DatabaseDefinition, opening the database
 * file it describes. Rows are read with the table's column list as projection, so the indexes
 * TableInfo reports are the cursor's. A row is identified by its logical primary key, the columns
 * named by getLogicalPrimaryKeyColunmName. Inserts, updates and deletes post a
 * DatabaseChangedEvent on the default EventBus when rows changed, unless the caller turned
 * notification off. A failing statement is logged, rolled back, and reported as nothing changed.
 */
public abstract class BaseDao<T extends DataObject> {
    private final DatabaseDefinition databaseDefinition;
    private final TableInfo tableInfo;
    private final SQLiteOpenHelper openHelper;

    protected BaseDao(DatabaseDefinition databaseDefinition, Context context) {
        this.databaseDefinition = databaseDefinition;
        this.tableInfo = databaseDefinition.getFirstTableProperty();
        this.openHelper = new OpenHelper(context, databaseDefinition);
    }

    /**
     * Asked by bulkInsert when a row with the logical primary key of dataObject already exists:
     * true overwrites that row with dataObject's values, false keeps it. existedValues holds the
     * stored row.
     */
    protected abstract boolean needUpdateWhenExistedInBulkInsert(T dataObject, ContentValues existedValues);

    /**
     * Columns that together identify a row.
     */
    protected abstract List<String> getLogicalPrimaryKeyColunmName();

    /**
     * Builds the row the cursor is on.
     */
    protected abstract T getDataObject(Cursor cursor);

    protected abstract T getDataObject(ContentValues contentValues);

    public DatabaseDefinition getDatabaseHelper() {
        return databaseDefinition;
    }

    /**
     * True when the event reports a change to this DAO's table.
     */
    public boolean isRelatedDatabaseChangedEvent(DatabaseChangedEvent event) {
        return event != null && tableInfo.getTableName().equals(event.getTableName());
    }

    /**
     * The arguments are those of SQLiteDatabase.query without table and columns. Returns an empty
     * list when nothing matches or the query fails.
     */
    public List<T> query(String selection, String[] selectionArgs, String groupBy, String having,
                         String orderBy, String limit) {
        try {
            return queryRows(openHelper.getReadableDatabase(), selection, selectionArgs, groupBy, having,
                    orderBy, limit);
        } catch (SQLException e) {
            Logger.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Stores one row through bulkInsert; returns the number of rows written, 0 for null.
     */
    @SuppressWarnings("unchecked")
    public long insert(DataObject insertData) {
        if (insertData == null) {
            return 0;
        }
        List<T> dataList = new ArrayList<>();
        dataList.add((T) insertData);
        return bulkInsert(dataList);
    }

    /**
     * Deletes the rows with the logical primary key of deleteData; 0 for null.
     */
    public int delete(DataObject deleteData) {
        if (deleteData == null) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        String selection = buildLogicalKeySelection(deleteData.toContentValues(), args);
        if (selection == null) {
            return 0;
        }
        return delete(selection, args.toArray(new String[0]));
    }

    /**
     * Writes all values of updateData to the rows with its logical primary key; 0 for null.
     */
    public int update(DataObject updateData) {
        if (updateData == null) {
            return 0;
        }
        ContentValues values = updateData.toContentValues();
        List<String> args = new ArrayList<>();
        String selection = buildLogicalKeySelection(values, args);
        if (selection == null) {
            return 0;
        }
        return update(values, selection, args.toArray(new String[0]));
    }

    /**
     * Same as bulkInsert(dataList, false): the rows are added to those already stored.
     */
    public int bulkInsert(List<T> dataList) {
        return bulkInsert(dataList, false);
    }

    /**
     * Inserts each row, or, when rows with its logical primary key exist and
     * needUpdateWhenExistedInBulkInsert agrees, overwrites those rows with its values. With
     * clearBeforeInsert (the callers' needFiltered, clearBeforeInsert or isDelete) every stored
     * row is deleted first, so that the table then holds exactly the new rows. All of it is
     * written in one transaction. Returns the number of rows inserted or updated, 0 when the
     * transaction failed. One event lists the deleted, inserted and updated rows.
     */
    public int bulkInsert(List<T> dataList, boolean clearBeforeInsert) {
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        String tableName = tableInfo.getTableName();
        List<T> insertedList = new ArrayList<>();
        List<T> updatedList = new ArrayList<>();
        List<T> deletedList = new ArrayList<>();
        int count = 0;
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                if (clearBeforeInsert) {
                    deletedList = queryRows(db, null, null, null, null, null, null);
                    db.delete(tableName, null, null);
                }
                for (T data : dataList) {
                    if (data == null) {
                        continue;
                    }
                    ContentValues values = data.toContentValues();
                    List<String> argList = new ArrayList<>();
                    String selection = buildLogicalKeySelection(values, argList);
                    String[] args = argList.toArray(new String[0]);
                    List<T> existedList = selection == null
                            ? new ArrayList<T>()
                            : queryRows(db, selection, args, null, null, null, null);
                    if (existedList.isEmpty()) {
                        if (db.insert(tableName, null, values) != -1) {
                            insertedList.add(getDataObject(values));
                            count++;
                        }
                    } else if (needUpdateWhenExistedInBulkInsert(data, existedList.get(0).toContentValues())) {
                        int updated = db.update(tableName, values, selection, args);
                        if (updated > 0) {
                            for (T existed : existedList) {
                                existed.updateByContentValues(values);
                                updatedList.add(existed);
                            }
                            count += updated;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Logger.logException(e);
            return 0;
        }
        postChanged(insertedList, updatedList, deletedList);
        return count;
    }

    /**
     * Sets values on every row matching the where clause and returns the number of rows changed.
     * The event lists the changed rows with the new values applied.
     */
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        List<T> updatedList;
        int count;
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                updatedList = queryRows(db, whereClause, whereArgs, null, null, null, null);
                count = db.update(tableInfo.getTableName(), values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Logger.logException(e);
            return 0;
        }
        if (count > 0) {
            for (T updated : updatedList) {
                updated.updateByContentValues(values);
            }
            postChanged(null, updatedList, null);
        }
        return count;
    }

    /**
     * Same as delete(whereClause, whereArgs, true).
     */
    public int delete(String whereClause, String[] whereArgs) {
        return delete(whereClause, whereArgs, true);
    }

    /**
     * Deletes the rows matching the where clause (all rows when it is null or empty) and returns
     * their number. With notifyChanged, the event lists the deleted rows.
     */
    public int delete(String whereClause, String[] whereArgs, boolean notifyChanged) {
        List<T> deletedList = null;
        int count;
        try {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                if (notifyChanged) {
                    deletedList = queryRows(db, whereClause, whereArgs, null, null, null, null);
                }
                count = db.delete(tableInfo.getTableName(), whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            Logger.logException(e);
            return 0;
        }
        if (notifyChanged && count > 0) {
            postChanged(null, null, deletedList);
        }
        return count;
    }

    /**
     * Deletes every row of the table.
     */
    public void clearTable(boolean notifyChanged) {
        delete(null, null, notifyChanged);
    }

    private List<T> queryRows(SQLiteDatabase db, String selection, String[] selectionArgs, String groupBy,
                              String having, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(tableInfo.getTableName(), tableInfo.getColumnNames(), selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(getDataObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * "key1 =? AND key2 =? ..." over the logical primary key, with the values from contentValues
     * added to args; a missing or null value is matched with IS NULL. Null when the DAO names no
     * key columns.
     */
    private String buildLogicalKeySelection(ContentValues contentValues, List<String> args) {
        List<String> keyColumns = getLogicalPrimaryKeyColunmName();
        if (keyColumns == null || keyColumns.isEmpty()) {
            return null;
        }
        StringBuilder selection = new StringBuilder(64);
        for (String keyColumn : keyColumns) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            Object value = contentValues.get(keyColumn);
            if (value == null) {
                selection.append(keyColumn).append(" IS NULL");
            } else {
                selection.append(keyColumn).append(" =?");
                args.add(String.valueOf(value));
            }
        }
        return selection.toString();
    }

    private void postChanged(List<T> insertedList, List<T> updatedList, List<T> deletedList) {
        insertedList = nullIfEmpty(insertedList);
        updatedList = nullIfEmpty(updatedList);
        deletedList = nullIfEmpty(deletedList);
        if (insertedList == null && updatedList == null && deletedList == null) {
            return;
        }
        EventBus.getDefault().post(
                new DatabaseChangedEvent(tableInfo.getTableName(), insertedList, updatedList, deletedList));
    }

    private static <E> List<E> nullIfEmpty(List<E> list) {
        return list == null || list.isEmpty() ? null : list;
    }

    /**
     * Opens the file named by the definition at its version, creating the tables in a new file and
     * leaving upgrades to the definition.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {
        private final DatabaseDefinition definition;

        OpenHelper(Context context, DatabaseDefinition definition) {
            super(context, definition.getDatabaseName(), null, definition.getDatabaseVersion());
            this.definition = definition;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            definition.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            definition.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
