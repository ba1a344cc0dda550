/*
 * Part of the API stand-in (the store's file servers are not reachable here): makes the files the
 * stand-in serves for download. An app is a small valid APK (a zip holding a binary
 * AndroidManifest.xml with its package, version and the VR meta-data), and the store's files for
 * a phone headset carry its signature before the APK: 256 bytes of SHA256withRSA over the rest,
 * made with the key in files_signing_key.der, whose public half is the app's
 * assets/public_key.der. Other files (videos, firmware) are plain bytes of the asked size.
 */
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PackageFiles {

    private static final int ATTR_VERSION_CODE = 0x0101021b;
    private static final int ATTR_VERSION_NAME = 0x0101021c;
    private static final int ATTR_NAME = 0x01010003;
    private static final int ATTR_VALUE = 0x01010024;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private PackageFiles() {
    }

    /** An APK of the package at that version, marked as a VR app when vrOnly. */
    static byte[] apk(String packageName, int versionCode, String versionName, boolean vrOnly) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(manifest(packageName, versionCode, versionName, vrOnly));
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    /** The file with the store's 256-byte signature in front. */
    static byte[] signed(byte[] file) throws Exception {
        byte[] key;
        try (InputStream in = PackageFiles.class.getResourceAsStream("files_signing_key.der")) {
            key = readAll(in);
        }
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(file);
        byte[] sign = signature.sign();
        byte[] out = new byte[sign.length + file.length];
        System.arraycopy(sign, 0, out, 0, sign.length);
        System.arraycopy(file, 0, out, sign.length, file.length);
        return out;
    }

    /** size bytes that repeat the name, for files whose content nobody reads. */
    static byte[] plain(String name, int size) {
        byte[] pattern = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[Math.max(size, 0)];
        for (int i = 0; i < out.length; i++) {
            out[i] = pattern[i % pattern.length];
        }
        return out;
    }

    // ---- binary XML, as aapt writes it ----

    private static byte[] manifest(String packageName, int versionCode, String versionName, boolean vrOnly) {
        // Attribute names with resource ids come first: the resource map covers them by index.
        List<String> strings = new ArrayList<>();
        String[] pool = {"versionCode", "versionName", "name", "value", "android", ANDROID_NS, "package",
                "manifest", packageName, versionName, "application", "meta-data", "com.mi.dlabs.vr.appType", "vr_only"};
        for (String s : pool) {
            strings.add(s);
        }
        int ns = 5;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        write(body, chunk(0x0100, 16, ints(1, -1, 4, ns)));
        write(body, startElement("manifest", strings, ns,
                attr(-1, 6, 8, 0x03, 8),
                attr(ns, 0, -1, 0x10, versionCode),
                attr(ns, 1, 9, 0x03, 9)));
        write(body, startElement("application", strings, ns));
        if (vrOnly) {
            write(body, startElement("meta-data", strings, ns,
                    attr(ns, 2, 12, 0x03, 12),
                    attr(ns, 3, 13, 0x03, 13)));
            write(body, chunk(0x0103, 16, ints(1, -1, -1, 11)));
        }
        write(body, chunk(0x0103, 16, ints(1, -1, -1, 10)));
        write(body, chunk(0x0103, 16, ints(1, -1, -1, 7)));
        write(body, chunk(0x0101, 16, ints(1, -1, 4, ns)));

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        write(xml, stringPool(strings));
        write(xml, chunk(0x0180, 8, ints(ATTR_VERSION_CODE, ATTR_VERSION_NAME, ATTR_NAME, ATTR_VALUE)));
        write(xml, body.toByteArray());
        return chunk(0x0003, 8, xml.toByteArray());
    }

    private static byte[] startElement(String name, List<String> strings, int ns, byte[]... attrs) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteBuffer head = le(28);
        head.putInt(1).putInt(-1).putInt(-1).putInt(strings.indexOf(name));
        head.putShort((short) 20).putShort((short) 20).putShort((short) attrs.length);
        head.putShort((short) 0).putShort((short) 0).putShort((short) 0);
        write(body, head.array());
        for (byte[] attr : attrs) {
            write(body, attr);
        }
        byte[] all = body.toByteArray();
        // The first 8 bytes (line, comment) belong to the header, the rest to the body.
        ByteBuffer out = le(8 + all.length);
        out.putShort((short) 0x0102).putShort((short) 16).putInt(8 + all.length).put(all);
        return out.array();
    }

    private static byte[] attr(int ns, int name, int raw, int type, int data) {
        ByteBuffer b = le(20);
        b.putInt(ns).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(data);
        return b.array();
    }

    private static byte[] stringPool(List<String> strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            offsets[i] = data.size();
            String s = strings.get(i);
            ByteBuffer b = le(2 + s.length() * 2 + 2);
            b.putShort((short) s.length());
            for (char c : s.toCharArray()) {
                b.putChar(c);
            }
            b.putShort((short) 0);
            write(data, b.array());
        }
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        int headerSize = 28;
        int stringsStart = headerSize + 4 * strings.size();
        ByteBuffer b = le(stringsStart + data.size());
        b.putShort((short) 0x0001).putShort((short) headerSize).putInt(stringsStart + data.size());
        b.putInt(strings.size()).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(data.toByteArray());
        return b.array();
    }

    private static byte[] chunk(int type, int headerSize, byte[] rest) {
        ByteBuffer b = le(8 + rest.length);
        b.putShort((short) type).putShort((short) headerSize).putInt(8 + rest.length).put(rest);
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = le(values.length * 4);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
