/*
 * Stand-in for the settings part of the app's HTTP API and for the outside pages and services the
 * settings jobs reach (not reachable here): the web pages the in-app browser opens (help, privacy,
 * user licence, help articles; from "pages" in catalogue.json), an app's share page, the developer
 * checks, and Weibo's multimedia upload (open_init hands out a file token, open_upload takes the
 * parts and checks each one). Feedback goes to the log path the background stand-in keeps.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingsRoutes {

    /** Each Weibo post whose picture was uploaded whole: its text and picture size. */
    public static final List<JsonObject> WEIBO_POSTS = new ArrayList<>();

    /** The part size open_init asks for, in KB (the app shifts it by 10). */
    private static final int PART_KB = 64;

    private final ApiServer api;
    private final Map<String, JsonObject> uploads = new HashMap<>();

    private SettingsRoutes(ApiServer api) {
        this.api = api;
    }

    public static void register(ApiServer api) {
        new SettingsRoutes(api).routes();
    }

    private void routes() {
        // The web pages: help, documents and help articles.
        api.route("/(t-[0-9]+|vr_doc/[A-Za-z0-9_]+\\.html|help_feedback/[A-Za-z0-9_]+\\.html)", call -> {
            JsonObject page = pages().has(call.path) ? pages().getAsJsonObject(call.path) : null;
            call.contentType = "text/html; charset=utf-8";
            if (page == null) {
                call.status = 404;
                return html("Not found", "No page at " + call.path);
            }
            return html(page.get("title").getAsString(), page.get("text").getAsString());
        });

        // An app's share page, the link sharing hands out: its name and brief from the catalogue.
        api.route("/share/app/([0-9]+)\\.html", call -> {
            call.contentType = "text/html; charset=utf-8";
            long id = Long.parseLong(call.match.group(1));
            for (JsonElement app : api.catalogue.getAsJsonArray("apps")) {
                JsonObject found = app.getAsJsonObject();
                if (found.get("id").getAsLong() == id) {
                    return html(found.get("name").getAsString(), found.get("brief").getAsString());
                }
            }
            call.status = 404;
            return html("Not found", "No app " + id);
        });

        // Developer checks: the users "developers" in catalogue.json names.
        StoreRoutes.Signatures.route(api, "/v[23]/config/checkDeveloper", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("result", call.user() != null && developers().contains(new com.google.gson.JsonPrimitive(call.user())));
            return ApiServer.ok(data);
        });
        StoreRoutes.Signatures.route(api, "/v[23]/config/client/devmode", call -> {
            JsonObject data = new JsonObject();
            data.add("list", developers());
            return ApiServer.ok(data);
        });

        // Weibo's multimedia upload: a file token for the picture, then its parts in order.
        api.route("/2/multimedia/open_init\\.json", call -> {
            if (call.param("access_token", null) == null) {
                return weiboError(21332, "invalid_access_token");
            }
            long length = call.longParam("length", -1);
            if (length <= 0 || call.param("check", null) == null) {
                return weiboError(10008, "param error");
            }
            String token = "ft" + Long.toHexString(System.nanoTime());
            JsonObject upload = new JsonObject();
            upload.addProperty("length", length);
            upload.addProperty("check", call.param("check", ""));
            upload.addProperty("status", call.param("status_text", ""));
            upload.addProperty("received", 0L);
            uploads.put(token, upload);
            JsonObject answer = new JsonObject();
            answer.addProperty("fileToken", token);
            answer.addProperty("length", PART_KB);
            return answer;
        });
        api.route("/2/multimedia/open_upload\\.json", call -> {
            JsonObject upload = uploads.get(call.param("filetoken", ""));
            if (upload == null) {
                return weiboError(10008, "unknown filetoken");
            }
            long received = upload.get("received").getAsLong();
            if (call.longParam("startloc", -1) != received
                    || !md5(call.body).equals(call.param("sectioncheck", ""))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("succ", false);
                return answer;
            }
            received += call.body.length;
            upload.addProperty("received", received);
            JsonObject answer = new JsonObject();
            answer.addProperty("succ", true);
            if (received >= upload.get("length").getAsLong()) {
                uploads.remove(call.param("filetoken", ""));
                JsonObject post = new JsonObject();
                post.addProperty("text", upload.get("status").getAsString());
                post.addProperty("pictureBytes", received);
                synchronized (WEIBO_POSTS) {
                    WEIBO_POSTS.add(post);
                }
                answer.addProperty("fmid", "fm" + WEIBO_POSTS.size());
            }
            return answer;
        });
    }

    private JsonObject pages() {
        JsonElement pages = api.catalogue.get("pages");
        return pages == null ? new JsonObject() : pages.getAsJsonObject();
    }

    private JsonArray developers() {
        JsonElement developers = api.catalogue.get("developers");
        return developers == null ? new JsonArray() : developers.getAsJsonArray();
    }

    private static JsonObject weiboError(int code, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error", error);
        return answer;
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static byte[] html(String title, String text) {
        String escapedTitle = escape(title);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escapedTitle + "</title></head>"
                + "<body><h1>" + escapedTitle + "</h1><p>" + escape(text) + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
