/*
 * Stand-in for the store service's library paths (the real service is not reachable here): which
 * installed packages are store apps, which have newer versions, each user's installation history,
 * the first-install recommendations and the extra folders the local video scan looks in. It works
 * over the catalogue's apps and the library's own keys of catalogue.json ("installationHistory":
 * user -> [{packageName, installationTime}], "scanFolders": [{filePath, mineType}]). Calls are
 * signed and answers coded as the store's are.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class LibraryRoutes {

    private LibraryRoutes() {
    }

    static void register(ApiServer api) {
        // The installed packages that are store apps, with the user's comment flag.
        StoreRoutes.Signatures.route(api, "/v3/apps/checkInstalledApp", call -> {
            JsonArray list = new JsonArray();
            for (String packageName : packageNames(api, call.param("packageNames", ""))) {
                JsonObject app = app(api, packageName);
                if (app == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", app.get("id").getAsLong());
                item.addProperty("name", text(app, "name"));
                item.addProperty("packageName", packageName);
                item.addProperty("icon", text(app, "icon"));
                item.addProperty("thumbnailUrl", text(app, "thumbnail"));
                item.addProperty("commented", commented(app, call.user()));
                list.add(item);
            }
            return ApiServer.ok(listData(list));
        });

        // data = [{packageName, versionCode}]: the apps whose catalogue version is newer.
        StoreRoutes.Signatures.route(api, "/v[23]/apps/checkUpdate", call -> {
            JsonArray list = new JsonArray();
            JsonArray asked = new JsonParser().parse(call.param("data", "[]")).getAsJsonArray();
            for (JsonElement element : asked) {
                JsonObject installed = element.getAsJsonObject();
                JsonObject app = app(api, text(installed, "packageName"));
                if (app == null || !installed.has("versionCode")
                        || app.get("versionCode").getAsInt() <= installed.get("versionCode").getAsInt()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", app.get("id").getAsLong());
                item.addProperty("name", text(app, "name"));
                item.addProperty("packageName", text(app, "packageName"));
                item.addProperty("versionCode", app.get("versionCode").getAsInt());
                item.addProperty("versionName", text(app, "version"));
                item.addProperty("changelog", latestChangeLog(app));
                item.addProperty("lastUpdateTime", app.has("updated") ? app.get("updated").getAsLong() : 0L);
                JsonObject download = BackgroundRoutes.appDownload(api, app.get("id").getAsLong());
                item.addProperty("fileSize", download != null ? download.get("fileSize").getAsLong()
                        : app.has("fileSize") ? app.get("fileSize").getAsLong() : 0L);
                item.addProperty("thumbnailUrl", text(app, "thumbnail"));
                item.addProperty("updateUrl", download != null ? download.get("url").getAsString() : null);
                list.add(item);
            }
            return ApiServer.ok(listData(list));
        });

        // The user's installations, newest first, older than lastTime, pageNum at a time.
        StoreRoutes.Signatures.route(api, "/v3/apps/installationHistory", call -> {
            long lastTime = call.longParam("lastTime", Long.MAX_VALUE);
            int pageSize = (int) Math.max(1, call.longParam("pageNum", 50));
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement element : history(api, call.user())) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("installationTime").getAsLong() < lastTime) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> Long.compare(b.get("installationTime").getAsLong(),
                    a.get("installationTime").getAsLong()));
            JsonArray list = new JsonArray();
            for (JsonObject entry : entries.subList(0, Math.min(pageSize, entries.size()))) {
                JsonObject app = app(api, text(entry, "packageName"));
                if (app == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", app.get("id").getAsLong());
                item.addProperty("name", text(app, "name"));
                item.addProperty("packageName", text(app, "packageName"));
                item.addProperty("versionCode", app.get("versionCode").getAsInt());
                item.addProperty("version", text(app, "version"));
                item.addProperty("brief", text(app, "brief"));
                item.addProperty("installationTime", entry.get("installationTime").getAsLong());
                item.addProperty("commented", commented(app, call.user()));
                item.addProperty("fileSize", app.has("fileSize") ? app.get("fileSize").getAsLong() : 0L);
                item.addProperty("thumbnailUrl", text(app, "thumbnail"));
                item.addProperty("compatible", true);
                list.add(item);
            }
            JsonObject data = listData(list);
            data.addProperty("hasMore", entries.size() > pageSize);
            return ApiServer.ok(data);
        });

        // Apps to install first: the catalogue's apps that are not among the installed packages.
        StoreRoutes.Signatures.route(api, "/v3/apps/preinstall", call -> {
            List<String> installed = packageNames(api, call.param("packageNames", ""));
            JsonArray list = new JsonArray();
            for (JsonElement element : api.catalogue.getAsJsonArray("apps")) {
                JsonObject app = element.getAsJsonObject();
                if (installed.contains(text(app, "packageName"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", app.get("id").getAsLong());
                item.addProperty("name", text(app, "name"));
                item.addProperty("introduction", text(app, "brief"));
                item.addProperty("packageName", text(app, "packageName"));
                item.addProperty("versionCode", app.get("versionCode").getAsInt());
                item.addProperty("fileSize", app.has("fileSize") ? app.get("fileSize").getAsLong() : 0L);
                item.addProperty("lastUpdateTime", app.has("updated") ? app.get("updated").getAsLong() : 0L);
                item.addProperty("icon", text(app, "icon"));
                item.addProperty("thumbnailUrl", text(app, "thumbnail"));
                item.addProperty("commented", commented(app, call.user()));
                list.add(item);
            }
            return ApiServer.ok(listData(list));
        });

        // The folders (below the storage root) the local video scan adds to its own.
        StoreRoutes.Signatures.route(api, "/v[23]/config/client/filepath\\d+", call -> {
            JsonArray folders = api.catalogue.has("scanFolders")
                    ? api.catalogue.getAsJsonArray("scanFolders") : new JsonArray();
            return ApiServer.ok(listData(folders));
        });
    }

    /**
     * The catalogue's package names that the request names. The app joins the names with an empty
     * delimiter, so each catalogue name is looked for in the joined text.
     */
    private static List<String> packageNames(ApiServer api, String joined) {
        List<String> names = new ArrayList<>();
        for (JsonElement element : api.catalogue.getAsJsonArray("apps")) {
            String name = text(element.getAsJsonObject(), "packageName");
            if (!name.isEmpty() && joined.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static JsonObject app(ApiServer api, String packageName) {
        for (JsonElement element : api.catalogue.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (text(app, "packageName").equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    private static JsonArray history(ApiServer api, String user) {
        JsonObject all = api.catalogue.has("installationHistory")
                ? api.catalogue.getAsJsonObject("installationHistory") : new JsonObject();
        return user != null && all.has(user) ? all.getAsJsonArray(user) : new JsonArray();
    }

    /** Whether the user has written a comment on the app (the comments the store keeps). */
    private static boolean commented(JsonObject app, String user) {
        if (user == null || !app.has("comments")) {
            return false;
        }
        for (JsonElement comment : app.getAsJsonArray("comments")) {
            if (user.equals(text(comment.getAsJsonObject(), "user"))) {
                return true;
            }
        }
        return false;
    }

    private static String latestChangeLog(JsonObject app) {
        if (!app.has("changeLogs") || app.getAsJsonArray("changeLogs").size() == 0) {
            return "";
        }
        return text(app.getAsJsonArray("changeLogs").get(0).getAsJsonObject(), "changeLog");
    }

    private static JsonObject listData(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
