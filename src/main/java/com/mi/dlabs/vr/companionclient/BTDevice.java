/*
 * Pairs a scanned BluetoothDevice with its raw scan record and splits such records into
 * advertising entries. parseRecords walks the length-prefixed entries and keeps only each entry's
 * type byte.
 */
package com.mi.dlabs.vr.companionclient;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BTDevice
{
  public BluetoothDevice device;
  public byte[] scanRecord;

  public static List<AdvertisingRecord> parseRecords(byte[] bytes)
  {
    List<AdvertisingRecord> records;
    if (bytes.length == 0)
    {
      records = new ArrayList<>();
    }
    else
    {
      records = new ArrayList<>();
      byte length;
      // each record is a length byte followed by the type byte and its data
      for (int i = 0; i < bytes.length && bytes[i] > 0; i += length + 1)
      {
        length = bytes[i];
        byte[] record = Arrays.copyOfRange(bytes, i, i + length + 1);
        AdvertisingRecord advertisingRecord = new AdvertisingRecord();
        advertisingRecord.type = record[1];
        Arrays.copyOfRange(record, 2, record.length);
        records.add(advertisingRecord);
      }
    }
    return records;
  }

  public static final class AdvertisingRecord
  {
    /**
     * Stays -1 for any record not filled by parseRecords.
     */
    public int type = -1;
  }
}
