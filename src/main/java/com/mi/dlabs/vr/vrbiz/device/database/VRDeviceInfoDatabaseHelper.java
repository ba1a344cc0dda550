/*
 * Defines the device database: its file name, its schema version and the single device_info table
 * with eight columns. The constructor describes the full current schema. onUpgrade adds to older
 * databases the columns they lack, so upgraded and fresh databases end up with the same columns.
 */
package com.mi.dlabs.vr.vrbiz.device.database;

import android.database.sqlite.SQLiteDatabase;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class VRDeviceInfoDatabaseHelper extends DatabaseDefinition {

    private static final String DATABASE_NAME = "MiVR_DeviceInfo.db";

    /**
     * onUpgrade chooses what to add by comparing the old version against 2 and 3, so raising this
     * value needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_NAME_DEVICE_INFO = "device_info";

    public static final String COLUMN_ACCOUNT_ID = "accountId";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_DEVICE_NAME = "deviceName";
    public static final String COLUMN_IS_CURRENT = "isCurrent";
    public static final String COLUMN_BT_ADDRESS = "btAddress";
    public static final String COLUMN_SECRET = "secret";
    public static final String COLUMN_BIND_TIME = "bindTime";


    public VRDeviceInfoDatabaseHelper() {
        TableInfo infoTable = new TableInfo(TABLE_NAME_DEVICE_INFO);

        infoTable.addColumn(COLUMN_ACCOUNT_ID, " TEXT ");
        infoTable.addColumn(COLUMN_DEVICE_TYPE, " INTEGER DEFAULT 0 ");
        infoTable.addColumn(COLUMN_DEVICE_ID, " TEXT ");
        infoTable.addColumn(COLUMN_DEVICE_NAME, " TEXT ");
        // VRDeviceInfoData stores this as 0 or 1, matching IS_CURRENT_NO and IS_CURRENT_YES.
        infoTable.addColumn(COLUMN_IS_CURRENT, " INTEGER DEFAULT 0");

        //since version 2
        infoTable.addColumn(COLUMN_BT_ADDRESS, " TEXT ");

        // Going by onUpgrade, secret and bindTime first appear in version 3, since upgrading from
        // 2 adds only these two.
        infoTable.addColumn(COLUMN_SECRET, " TEXT ");
        infoTable.addColumn(COLUMN_BIND_TIME, " INTEGER DEFAULT 0 ");


        // Registering this table makes it the first table, which VRDeviceInfoBiz.getColumnIndex
        // reads.
        addTableProperty(infoTable);

    }


    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, int newVersion) {

        // add the columns missing from the old schema version
         if(oldVersion<2){
            // A version 1 database lacks all three newer columns, so all three are added here. The
            // else-if keeps the next branch from adding secret and bindTime a second time; for
            // example, upgrading from 1 to 3 runs only this block.
            CommonUtils.addColumn(db,
                    TABLE_NAME_DEVICE_INFO, COLUMN_BT_ADDRESS, " TEXT ");

            CommonUtils.addColumn(db,
                    TABLE_NAME_DEVICE_INFO, COLUMN_SECRET, " TEXT ");
            CommonUtils.addColumn(db,
                    TABLE_NAME_DEVICE_INFO, COLUMN_BIND_TIME, " INTEGER DEFAULT 0 ");

        }
         else if (oldVersion<3)
         {
             // From version 2 only secret and bindTime are missing, since btAddress already
             // exists. The column types match those in the constructor.
             CommonUtils.addColumn(db,
                     TABLE_NAME_DEVICE_INFO, COLUMN_SECRET, " TEXT ");

             CommonUtils.addColumn(db,
                     TABLE_NAME_DEVICE_INFO, COLUMN_BIND_TIME, " INTEGER DEFAULT 0 ");
         }

    }

}
