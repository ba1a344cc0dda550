package com.mi.dlabs.component.mydao;

import android.content.ContentValues;

/**
 * A row that a BaseDao stores. It writes its fields to ContentValues keyed by column name, and
 * takes values back from ContentValues, changing only the fields whose key is present.
 */
public interface DataObject {

    ContentValues toContentValues();

    void updateByContentValues(ContentValues contentValues);
}
