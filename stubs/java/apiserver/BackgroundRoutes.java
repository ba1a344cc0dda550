/*
 * Part of the API stand-in: the paths of the app's background jobs. It serves the files that are
 * downloaded (/files/...), answers the download URLs of apps and videos, the gray-upgrade checks
 * of the app itself, the headset and the controller (/rs/grayupgrade/v2/PRODUCT, from the
 * versions it holds), and keeps the logs posted to /log/common/PRODUCT. Its data are the
 * catalogue's "appFiles", "videoFiles" and "clientVersions" keys; apps and videos the store's
 * catalogue names but these keys do not have get a download URL that answers 404.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class BackgroundRoutes {

    /**
     * The logs posted to the stand-in, in order: the product, the decoded extra data, the payload's
     * size and the files its zip holds.
     */
    public static final List<JsonObject> LOGS = Collections.synchronizedList(new ArrayList<>());

    private final ApiServer api;
    private final Map<String, byte[]> made = new HashMap<>();

    private BackgroundRoutes(ApiServer api) {
        this.api = api;
    }

    private static final Map<ApiServer, BackgroundRoutes> BY_SERVER = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The download of an app for other areas' answers that carry one (the update check's
     * updateUrl and fileSize): the data of apps/downloadUrl, or null for an unknown app.
     */
    public static JsonObject appDownload(ApiServer api, long appId) throws Exception {
        BackgroundRoutes routes = BY_SERVER.get(api);
        return routes == null ? null : routes.appUrl(appId, null);
    }

    static void register(ApiServer api) {
        BackgroundRoutes routes = new BackgroundRoutes(api);
        BY_SERVER.put(api, routes);
        api.route("/files/apps/(\\d+)\\.apk", routes::appFile);
        api.route("/files/videos/(\\d+)\\.(\\w+)", routes::videoFile);
        api.route("/files/upgrades/([\\w.-]+)-([\\d.]+)\\.bin", routes::upgradeFile);
        StoreRoutes.Signatures.route(api, "/v[23]/apps/downloadUrl", routes::appDownloadUrl);
        StoreRoutes.Signatures.route(api, "/v[23]/apps/downloadUrlByPackageName", routes::appDownloadUrlByPackageName);
        StoreRoutes.Signatures.route(api, "/v[23]/apps/downloadUrls", routes::appDownloadUrls);
        StoreRoutes.Signatures.route(api, "/v[23]/videos/downloadUrl", routes::videoDownloadUrl);
        api.route("/rs/grayupgrade/v2/([\\w.-]+)", routes::grayUpgrade);
        api.route("/log/common/(\\w+)", routes::log);
    }

    // ---- files ----

    private Object appFile(ApiServer.Call call) throws Exception {
        JsonObject file = find(api.catalogue, "appFiles", "appId", Long.parseLong(call.match.group(1)));
        if (file == null) {
            return notFound(call);
        }
        call.contentType = "application/vnd.android.package-archive";
        return appBytes(file);
    }

    private Object videoFile(ApiServer.Call call) {
        JsonObject file = find(api.catalogue, "videoFiles", "videoId", Long.parseLong(call.match.group(1)));
        if (file == null) {
            return notFound(call);
        }
        call.contentType = "video/" + call.match.group(2);
        return PackageFiles.plain(call.path, file.get("size").getAsInt());
    }

    private Object upgradeFile(ApiServer.Call call) throws Exception {
        JsonObject version = version(call.match.group(1), call.match.group(2));
        if (version == null) {
            return notFound(call);
        }
        call.contentType = "application/octet-stream";
        return upgradeBytes(call.match.group(1), version);
    }

    private synchronized byte[] appBytes(JsonObject file) throws Exception {
        String packageName = file.get("packageName").getAsString();
        int versionCode = file.get("versionCode").getAsInt();
        String key = "app:" + packageName + ":" + versionCode;
        byte[] bytes = made.get(key);
        if (bytes == null) {
            bytes = PackageFiles.signed(PackageFiles.apk(packageName, versionCode,
                    string(file, "versionName", String.valueOf(versionCode)), true));
            made.put(key, bytes);
        }
        return bytes;
    }

    /** The app's own new version is its APK; the headset's and controller's are firmware images. */
    private synchronized byte[] upgradeBytes(String product, JsonObject version) throws Exception {
        String toVersion = version.get("toVersion").getAsString();
        String key = "upgrade:" + product + ":" + toVersion;
        byte[] bytes = made.get(key);
        if (bytes == null) {
            if (version.has("packageName")) {
                bytes = PackageFiles.apk(version.get("packageName").getAsString(),
                        version.get("versionCode").getAsInt(), toVersion, false);
            } else {
                bytes = PackageFiles.plain(product + "-" + toVersion, version.get("size").getAsInt());
            }
            made.put(key, bytes);
        }
        return bytes;
    }

    // ---- download URLs ----

    private Object appDownloadUrl(ApiServer.Call call) throws Exception {
        long appId = call.longParam("id", 0);
        JsonObject data = appUrl(appId, null);
        return data == null ? ApiServer.error(404, "no such app: " + appId) : ApiServer.ok(data);
    }

    private Object appDownloadUrlByPackageName(ApiServer.Call call) throws Exception {
        String packageName = call.param("packageName", "");
        JsonObject data = appUrl(0, packageName);
        return data == null ? ApiServer.error(404, "no such app: " + packageName) : ApiServer.ok(data);
    }

    private Object appDownloadUrls(ApiServer.Call call) throws Exception {
        JsonArray list = new JsonArray();
        for (String id : call.param("ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject data = appUrl(Long.parseLong(id.trim()), null);
                if (data != null) {
                    list.add(data);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiServer.ok(data);
    }

    /** The download URL of an app the catalogue or the files know, by id or by package. */
    private JsonObject appUrl(long appId, String packageName) throws Exception {
        JsonObject file = appId != 0 ? find(api.catalogue, "appFiles", "appId", appId)
                : findString(api.catalogue, "appFiles", "packageName", packageName);
        JsonObject app = appId != 0 ? find(api.catalogue, "apps", "id", appId)
                : findString(api.catalogue, "apps", "packageName", packageName);
        if (file == null && app == null) {
            return null;
        }
        long id = appId != 0 ? appId : file != null ? file.get("appId").getAsLong() : app.get("id").getAsLong();
        JsonObject data = new JsonObject();
        data.addProperty("url", api.baseUrl() + "/files/apps/" + id + ".apk");
        data.addProperty("name", string(file, "name", string(app, "name", "")));
        data.addProperty("packageName", string(file, "packageName", string(app, "packageName", "")));
        data.addProperty("fileSize", file != null ? appBytes(file).length : number(app, "fileSize"));
        data.addProperty("icon", image(string(app, "icon", "")));
        data.addProperty("thumbnailUrlFor2d", image(string(app, "thumbnail", "")));
        data.addProperty("thumbnailUrlFor3d", image(string(app, "thumbnail", "")));
        return data;
    }

    private Object videoDownloadUrl(ApiServer.Call call) {
        long videoId = call.longParam("id", 0);
        JsonObject file = find(api.catalogue, "videoFiles", "videoId", videoId);
        JsonObject video = find(api.catalogue, "videos", "id", videoId);
        if (file == null && video == null) {
            return ApiServer.error(404, "no such video: " + videoId);
        }
        String extension = string(file, "fileExtension", string(video, "extension", "mp4"));
        JsonObject data = new JsonObject();
        data.addProperty("url", api.baseUrl() + "/files/videos/" + videoId + "." + extension);
        data.addProperty("fileSize", file != null ? number(file, "size") : number(video, "fileSize"));
        data.addProperty("extension", extension);
        data.addProperty("thumbnailUrlFor2d", image(string(video, "thumbnail", "")));
        data.addProperty("thumbnailUrlFor3d", image(string(video, "thumbnail", "")));
        data.addProperty("duration", number(video, "duration"));
        data.addProperty("viewType", number(video, "viewType"));
        data.addProperty("threeDType", number(video, "threeDType"));
        return ApiServer.ok(data);
    }

    // ---- upgrades ----

    /**
     * The newest version of the product above the asked one, for the asking user when the version
     * is held back for some users (filterIDs); none gives data without upgradeInfo.
     */
    private Object grayUpgrade(ApiServer.Call call) {
        String product = call.match.group(1);
        String current = call.param("version", "0");
        String user = call.param("filterID", "");
        JsonObject best = null;
        JsonArray versions = versions(product);
        for (JsonElement element : versions) {
            JsonObject version = element.getAsJsonObject();
            if (version.has("filterIDs") && !holds(version.getAsJsonArray("filterIDs"), user)) {
                continue;
            }
            String to = version.get("toVersion").getAsString();
            if (compare(to, current) > 0 && (best == null || compare(to, best.get("toVersion").getAsString()) > 0)) {
                best = version;
            }
        }
        JsonObject data = new JsonObject();
        if (best != null) {
            String to = best.get("toVersion").getAsString();
            JsonObject info = new JsonObject();
            info.addProperty("link", api.baseUrl() + "/files/upgrades/" + product + "-" + to + ".bin");
            info.addProperty("toVersion", to);
            info.addProperty("description", string(best, "description", ""));
            info.addProperty("changelogUrl", string(best, "changelogUrl", ""));
            info.addProperty("weight", number(best, "weight"));
            info.addProperty("upgradeId", product + "-" + to);
            try {
                info.addProperty("size", upgradeBytes(product, best).length);
            } catch (Exception e) {
                return ApiServer.error(500, String.valueOf(e));
            }
            data.add("upgradeInfo", info);
        }
        return ApiServer.ok(data);
    }

    private static boolean holds(JsonArray list, String value) {
        for (JsonElement element : list) {
            if (value.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject version(String product, String toVersion) {
        for (JsonElement element : versions(product)) {
            if (toVersion.equals(element.getAsJsonObject().get("toVersion").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray versions(String product) {
        JsonObject all = api.catalogue.has("clientVersions") ? api.catalogue.getAsJsonObject("clientVersions") : new JsonObject();
        return all.has(product) ? all.getAsJsonArray(product) : new JsonArray();
    }

    /** Dotted numbers compared part by part; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- logs ----

    private Object log(ApiServer.Call call) throws Exception {
        // Base64 of the URL-safe alphabet, wrapped in lines.
        String extra = call.param("extra_data", "").replaceAll("\\s", "");
        String payload = call.param("payload", "").replaceAll("\\s", "");
        JsonObject log = new JsonObject();
        log.addProperty("product", call.match.group(1));
        try {
            log.add("extra", new JsonParser().parse(new String(Base64.getUrlDecoder().decode(extra.trim()), StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            return ApiServer.error(400, "extra_data is not base64 JSON");
        }
        log.addProperty("payloadBytes", payload.isEmpty() ? 0 : Base64.getUrlDecoder().decode(payload.trim()).length);
        JsonArray files = new JsonArray();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(payload.trim())))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    files.add(entry.getName());
                }
            }
        }
        log.add("payloadFiles", files);
        LOGS.add(log);
        return ApiServer.ok(null);
    }

    // ---- data ----

    /** The catalogue's images are paths on the stand-in. */
    private String image(String path) {
        return path.startsWith("/") ? api.baseUrl() + path : path;
    }

    private static Object notFound(ApiServer.Call call) {
        call.status = 404;
        return ApiServer.error(404, "no such file: " + call.path);
    }

    private static JsonObject find(JsonObject catalogue, String key, String idField, long id) {
        if (!catalogue.has(key) || !catalogue.get(key).isJsonArray()) {
            return null;
        }
        for (JsonElement element : catalogue.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(idField) && item.get(idField).getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject findString(JsonObject catalogue, String key, String field, String value) {
        if (value == null || !catalogue.has(key) || !catalogue.get(key).isJsonArray()) {
            return null;
        }
        for (JsonElement element : catalogue.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && value.equals(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    private static String string(JsonObject item, String field, String fallback) {
        return item != null && item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : fallback;
    }

    private static long number(JsonObject item, String field) {
        return item != null && item.has(field) ? item.get(field).getAsLong() : 0L;
    }
}
