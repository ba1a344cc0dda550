/*
 * Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile, not served by
 * a registry here): reads the zip's central directory and hands out stored (uncompressed) entries
 * as AssetFileDescriptors into the zip file; only the members the video texture calls.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the end-of-central-directory record by scanning backward through the last 22 + 65535 bytes
 * of the file, reads each entry's name, method and sizes from the central directory, then reads
 * every local header to work out where the entry's data begins. Once built, it only answers
 * lookups: getAssetFileDescriptor hands out a read-only descriptor into the zip for stored entries
 * and null for any other.
 */
public class ZipResourceFile {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int LOCAL_SIGNATURE = 0x04034b50;

    private final Map<String, ZipEntryRO> entries = new LinkedHashMap<>();

    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        public int mMethod;
        public long mCompressedLength;
        public long mUncompressedLength;
        public long mLocalHdrOffset;
        public long mOffset = -1;

        ZipEntryRO(File file, String fileName) {
            mFile = file;
            mFileName = fileName;
        }

        public boolean isUncompressed() {
            return mMethod == 0;
        }
    }

    public ZipResourceFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            int tail = (int) Math.min(length, 22 + 0xffff);
            byte[] end = new byte[tail];
            raf.seek(length - tail);
            raf.readFully(end);
            ByteBuffer buf = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (buf.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("not a zip file: " + zipFileName);
            }
            int count = buf.getShort(eocd + 10) & 0xffff;
            long dirSize = buf.getInt(eocd + 12) & 0xffffffffL;
            long dirOffset = buf.getInt(eocd + 16) & 0xffffffffL;
            byte[] dir = new byte[(int) dirSize];
            raf.seek(dirOffset);
            raf.readFully(dir);
            ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
            int pos = 0;
            for (int i = 0; i < count; i++) {
                if (d.getInt(pos) != CENTRAL_SIGNATURE) {
                    throw new IOException("bad central directory in " + zipFileName);
                }
                int nameLength = d.getShort(pos + 28) & 0xffff;
                int extraLength = d.getShort(pos + 30) & 0xffff;
                int commentLength = d.getShort(pos + 32) & 0xffff;
                ZipEntryRO entry = new ZipEntryRO(file,
                        new String(dir, pos + 46, nameLength, StandardCharsets.UTF_8));
                entry.mMethod = d.getShort(pos + 10) & 0xffff;
                entry.mCompressedLength = d.getInt(pos + 20) & 0xffffffffL;
                entry.mUncompressedLength = d.getInt(pos + 24) & 0xffffffffL;
                entry.mLocalHdrOffset = d.getInt(pos + 42) & 0xffffffffL;
                entries.put(entry.mFileName, entry);
                pos += 46 + nameLength + extraLength + commentLength;
            }
            for (ZipEntryRO entry : entries.values()) {
                byte[] local = new byte[30];
                raf.seek(entry.mLocalHdrOffset);
                raf.readFully(local);
                ByteBuffer l = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                if (l.getInt(0) != LOCAL_SIGNATURE) {
                    throw new IOException("bad local header in " + zipFileName);
                }
                entry.mOffset = entry.mLocalHdrOffset + 30
                        + (l.getShort(26) & 0xffff) + (l.getShort(28) & 0xffff);
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }

    /**
     * Only an entry stored without compression can be read through a descriptor; others give null.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipEntryRO entry = entries.get(assetPath);
        if (entry == null || !entry.isUncompressed()) {
            return null;
        }
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, entry.mOffset, entry.mUncompressedLength);
        } catch (IOException e) {
            return null;
        }
    }
}
