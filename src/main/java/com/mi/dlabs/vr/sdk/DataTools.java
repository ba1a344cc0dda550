/*
 * Byte-conversion helpers that mix byte orders: twobyteToInt is big-endian, while int2bytes,
 * fourbyteToInt and float2byte are little-endian, so byte2float undoes float2byte.
 */
package com.mi.dlabs.vr.sdk;

public class DataTools {
    private static DataTools instance = null;

    public static int vid = 10007;

    public static int pid = 4660;

    public static final DataTools getInstance() {
        if (instance == null) {
            instance = new DataTools();
        }
        return instance;
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public byte intToByte(int a) {
        return (byte) a;
    }

    public static byte[] int2bytes(int num) {
        byte[] byteNum = new byte[2];
        byteNum[0] =(byte)num ;
        byteNum[1] = (byte) (num>>8);
        return byteNum;
    }

    public static int twobyteToInt(byte first, byte second) {
        // The first argument is the high byte: 0x12, 0x34 give 0x1234 = 4660.
        return (byteToInt(first) << 8) + byteToInt(second);
    }

    // little-endian 4-byte int
    public static int fourbyteToInt(byte[] arr, int i) {
        // Low byte first. The masks strip sign extension from the lower bytes, and the int cast
        // drops it from the top byte.
        return  (int) ((((((long) arr[i] & 0xff)      |
        		           (((long) arr[i + 1]) << 8))   & 0xffff|
				          (((long) arr[i + 2]) << 16 ) & 0xffffff |
				          (((long) arr[i + 3]) << 24)))) ;
    }

    public double getData(byte cal1, byte cal2) {
        // Maps an unsigned 16-bit value to [−1, 1): 0x8000 gives 0, 0x0000 gives −1 and 0xFFFF
        // gives 32767/32768.
        return (DataTools.twobyteToInt(cal1, cal2) - 32768) / 32768.0;
    }

    // float bits in little-endian byte order
    public static byte[] float2byte(float f) {

        int floatbits = Float.floatToIntBits(f);

        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (floatbits >> (24 - i * 8));
        }

        byte[] tem = new byte[4];
        System.arraycopy(b, 0, tem, 0, 4);
        // The first loop writes the high byte first; swapping the outer pair and then the inner
        // pair puts the low byte first.
        for (int i = 0; i < 2; i++) {
            byte temp = tem[i];
            tem[i] = tem[4 - i - 1];
            tem[4 - i - 1] = temp;
        }
        return tem;
    }

    public static float byte2float(byte[] b, int index) {
        return Float.intBitsToFloat(fourbyteToInt(b, index));
    }

}
