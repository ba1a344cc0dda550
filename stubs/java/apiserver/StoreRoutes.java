/*
 * Stand-in for the store part of the app's HTTP API (the real service is not reachable here): the
 * paths the store's jobs call (tab menus, app and video lists, details, topics, categories, zones,
 * top lists, search, comments, change logs, gift packs, orders and paid status), answered from the
 * catalogue (catalogue.json) and from what earlier calls added to it. Pictures are solid-colour
 * PNGs served under /img/.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.xiaomi.passport.accountmanager.i;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StoreRoutes {

    /** The key the app signs its visitor (v2) calls with (SignedApiCall). */
    static final String V2_SIGN_KEY = "YOUR_API_SIGN_SECRET";

    private static final String V = "/v[23]";

    private final ApiServer api;
    private final JsonObject cat;
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() / 1000);

    private StoreRoutes(ApiServer api) {
        this.api = api;
        this.cat = api.catalogue;
    }

    public static void register(ApiServer api) {
        new StoreRoutes(api).routes();
    }

    /** A store path whose signature is checked first (Signatures.route). */
    private void on(String pattern, ApiServer.Route work) {
        Signatures.route(api, pattern, work);
    }

    private void routes() {
        api.route("/img/([A-Za-z0-9_.-]+)\\.png", call -> {
            call.contentType = "image/png";
            return png(call.match.group(1));
        });

        // The three store tabs.
        on(V + "/threeInOne/recommend/mainMenu", call -> ApiServer.ok(menu("recommend")));
        on(V + "/threeInOne/app/mainMenu", call -> ApiServer.ok(menu("app")));
        on(V + "/threeInOne/video/mainMenu", call -> ApiServer.ok(menu("video")));

        // The headset's 3D store and launcher: every app, every video, or both, in pages of six.
        on(V + "/apps/mainMenu", call -> ApiServer.ok(pages(901, "Apps", all("apps"))));
        on(V + "/videos/mainMenu", call -> ApiServer.ok(pages(902, "Videos", all("videos"))));
        on(V + "/launcher/desktop", call -> {
            List<JsonObject> items = all("apps");
            items.addAll(all("videos"));
            return ApiServer.ok(pages(903, "Desktop", items));
        });

        // Apps.
        on(V + "/apps/detail", call -> {
            JsonObject app = find("apps", id(call));
            return app == null ? ApiServer.error(404, "no such app") : ApiServer.ok(appDetail(app, call.user()));
        });
        on(V + "/apps/list", call -> {
            Listing listing = listing("app", id(call));
            if (listing == null) {
                return ApiServer.error(404, "no such list");
            }
            JsonObject data = page(listing.items, call.longParam("lastTime", 0), (int) call.longParam("itemCount", 20), "items");
            data.addProperty("name", listing.name);
            return ApiServer.ok(data);
        });
        on(V + "/apps/topic", call -> {
            JsonObject topic = find("topics", id(call));
            if (topic == null || !"app".equals(str(topic, "type"))) {
                return ApiServer.error(404, "no such topic");
            }
            return ApiServer.ok(topicData(topic, "list"));
        });
        on(V + "/apps/allCategories", call -> ApiServer.ok(categoryGroups("app", 17, "mivr://applist?id=")));
        on(V + "/apps/changeLogHistory", call -> {
            JsonObject app = find("apps", call.longParam("appId", 0));
            if (app == null) {
                return ApiServer.error(404, "no such app");
            }
            JsonObject data = new JsonObject();
            data.add("list", app.has("changeLogs") ? app.get("changeLogs").deepCopy() : new JsonArray());
            return ApiServer.ok(data);
        });
        on(V + "/apps/summary", call -> {
            // The app joins the package names with no separator, so each known name is looked
            // for in the text.
            String names = call.param("packageNames", "");
            JsonArray list = new JsonArray();
            for (JsonObject app : all("apps")) {
                if (!names.isEmpty() && names.contains(str(app, "packageName"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", app.get("id").getAsLong());
                    item.addProperty("name", str(app, "name"));
                    item.addProperty("packageName", str(app, "packageName"));
                    item.addProperty("icon", img(str(app, "icon")));
                    item.addProperty("logo", img(str(app, "icon")));
                    item.addProperty("thumbnailUrl", img(str(app, "thumbnail")));
                    item.addProperty("background", img(str(app, "thumbnail")));
                    item.addProperty("price", price(app));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiServer.ok(data);
        });
        on(V + "/threeInOne/app/toplist", call -> {
            // "paid" ranks the apps that cost money, "free" the others, by downloads.
            boolean paid = "paid".equals(call.param("type", "free"));
            List<JsonObject> apps = new ArrayList<>();
            for (JsonObject app : all("apps")) {
                if (isFree(app) != paid) {
                    apps.add(app);
                }
            }
            apps.sort(Comparator.comparingLong((JsonObject app) -> app.get("downloads").getAsLong()).reversed());
            JsonObject data = pageByNumber(apps, (int) call.longParam("page", 0), 20, this::appItem);
            addStatusMaps(data, apps, call.user());
            return ApiServer.ok(data);
        });
        on(V + "/threeInOne/app/installList", call -> {
            // The apps of a gift pack or an app list, to install together.
            long id = id(call);
            JsonObject pack = find("giftPacks", id);
            Listing listing = pack != null ? new Listing(str(pack, "name"), refs("apps", pack.getAsJsonArray("items")), img("/img/gift-" + id + ".png"))
                    : listing("app", id);
            if (listing == null) {
                return ApiServer.error(404, "no such list");
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("name", listing.name);
            data.addProperty("thumbnailUrl", listing.thumbnail);
            JsonArray list = new JsonArray();
            for (JsonObject app : listing.items) {
                list.add(appItem(app));
            }
            data.add("list", list);
            addStatusMaps(data, listing.items, call.user());
            return ApiServer.ok(data);
        });
        on(V + "/threeInOne/app/getPaidStatus", call -> {
            List<JsonObject> apps = new ArrayList<>();
            String ids = call.param("ids", "");
            for (JsonObject app : all("apps")) {
                if (ids.contains(str(app, "packageName"))) {
                    apps.add(app);
                }
            }
            JsonObject data = new JsonObject();
            addStatusMaps(data, apps, call.user());
            return ApiServer.ok(data);
        });

        // Videos.
        on(V + "/videos/detail", call -> {
            JsonObject video = find("videos", id(call));
            return video == null ? ApiServer.error(404, "no such video") : ApiServer.ok(videoDetail(video, call.user()));
        });
        on(V + "/videos/list", call -> {
            Listing listing = listing("video", id(call));
            if (listing == null) {
                return ApiServer.error(404, "no such list");
            }
            JsonObject data = page(listing.items, call.longParam("lastTime", 0), (int) call.longParam("itemCount", 20), "items");
            data.addProperty("name", listing.name);
            return ApiServer.ok(data);
        });
        on(V + "/threeInOne/video/source", call -> {
            JsonObject zone = find("zones", id(call));
            if (zone == null) {
                return ApiServer.error(404, "no such zone");
            }
            JsonObject data = page(refs("videos", zone.getAsJsonArray("videos")), call.longParam("lastTime", 0),
                    (int) call.longParam("itemCount", 20), "items");
            data.addProperty("name", str(zone, "name"));
            return ApiServer.ok(data);
        });
        on(V + "/videos/allSources", call -> {
            List<JsonObject> zones = all("zones");
            zones.sort(Comparator.comparingInt(zone -> zone.get("rank").getAsInt()));
            JsonObject data = pageByNumber(zones, (int) call.longParam("page", 1) - 1, 20, zone -> {
                JsonObject item = new JsonObject();
                item.addProperty("id", zone.get("id").getAsLong());
                item.addProperty("name", str(zone, "name"));
                item.addProperty("logo", img(str(zone, "logo")));
                item.addProperty("thumbnailUrl", img(str(zone, "thumbnail")));
                item.addProperty("rank", zone.get("rank").getAsInt());
                item.addProperty("contentType", 3);
                return item;
            });
            data.addProperty("contentType", 3);
            return ApiServer.ok(data);
        });
        on(V + "/videos/topic", call -> {
            JsonObject topic = find("topics", id(call));
            if (topic == null || !"video".equals(str(topic, "type"))) {
                return ApiServer.error(404, "no such topic");
            }
            return ApiServer.ok(topicData(topic, "list"));
        });
        on(V + "/videos/(allCategories|categories)", call -> ApiServer.ok(categoryGroups("video", 16, "mivr://videolist?id=")));
        on(V + "/threeInOne/video/toplist", call -> {
            List<JsonObject> videos = all("videos");
            videos.sort(Comparator.comparingLong((JsonObject video) -> video.get("watchCount").getAsLong()).reversed());
            return ApiServer.ok(pageByNumber(videos, (int) call.longParam("page", 0), 20, video -> videoDetail(video, call.user())));
        });
        on(V + "/videos/summary", call -> {
            String ids = call.param("ids", call.param("id", ""));
            JsonArray list = new JsonArray();
            for (JsonObject video : all("videos")) {
                if (ids.contains(video.get("id").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", video.get("id").getAsLong());
                    item.addProperty("name", str(video, "name"));
                    item.addProperty("thumbnailUrl", img(str(video, "thumbnail")));
                    item.addProperty("viewType", video.get("viewType").getAsInt());
                    item.addProperty("threeDType", video.get("threeDType").getAsInt());
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiServer.ok(data);
        });
        on(V + "/videos/(streamUrl|prevStreamUrl)", call -> {
            JsonObject video = find("videos", id(call));
            if (video == null) {
                return ApiServer.error(404, "no such video");
            }
            if (call.match.group(1).equals("streamUrl") && !isFree(video) && !paid(call.user(), video)) {
                return ApiServer.error(403, "not paid");
            }
            JsonObject stream = new JsonObject();
            stream.addProperty("url", api.baseUrl() + "/files/video-" + video.get("id").getAsLong() + "." + str(video, "extension"));
            stream.addProperty("definition", "HD");
            JsonArray list = new JsonArray();
            list.add(stream);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiServer.ok(data);
        });
        on(V + "/videos/paidHistory", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject video : all("videos")) {
                if (!isFree(video) && paid(call.user(), video)) {
                    list.add(videoItem(video));
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", list);
            return ApiServer.ok(data);
        });
        on(V + "/threeInOne/video/getPaidStatus", call -> {
            String ids = call.param("ids", "");
            JsonObject paidMap = new JsonObject();
            for (JsonObject video : all("videos")) {
                if (ids.contains(video.get("id").getAsString())) {
                    paidMap.addProperty(video.get("id").getAsString(), isFree(video) || paid(call.user(), video));
                }
            }
            JsonObject data = new JsonObject();
            data.add("paid", paidMap);
            return ApiServer.ok(data);
        });

        // Search: every app or video whose name or brief holds the keyword.
        on(V + "/search/product", call -> {
            String keywords = call.param("keywords", "").trim().toLowerCase(Locale.ROOT);
            if (keywords.isEmpty()) {
                return ApiServer.error(400, "empty keywords");
            }
            boolean video = "video".equals(call.param("type", "app"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject item : all(video ? "videos" : "apps")) {
                if ((str(item, "name") + " " + str(item, "brief")).toLowerCase(Locale.ROOT).contains(keywords)) {
                    hits.add(item);
                }
            }
            int size = (int) Math.max(1, call.longParam("pageSize", 20));
            JsonObject data = pageByNumber(hits, (int) call.longParam("pageNumber", 1) - 1, size,
                    video ? this::videoSearchItem : this::appSearchItem);
            data.addProperty("type", video ? "video" : "app");
            data.addProperty("count", hits.size());
            return ApiServer.ok(data);
        });

        // Comments.
        on(V + "/comment/app/(\\d+)/(list/(\\w*)|hostlist)", call -> {
            JsonObject app = find("apps", Long.parseLong(call.match.group(1)));
            if (app == null) {
                return ApiServer.error(404, "no such app");
            }
            String filter = call.match.group(3) == null ? "hot" : call.match.group(3);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement element : comments(app)) {
                JsonObject comment = element.getAsJsonObject();
                double point = comment.get("pointValue").getAsDouble();
                if (filter.equals("good") && point < 4 || filter.equals("bad") && point >= 3) {
                    continue;
                }
                comments.add(comment);
            }
            if (filter.equals("hot")) {
                comments.sort(Comparator.comparingInt((JsonObject comment) -> comment.get("support").getAsInt()).reversed());
            } else {
                comments.sort(Comparator.comparingLong((JsonObject comment) -> comment.get("updateTime").getAsLong()).reversed());
            }
            int size = 20;
            int page = (int) Math.max(0, call.longParam("page", 1) - 1);
            JsonObject data = summary(app);
            JsonArray list = new JsonArray();
            for (int i = page * size; i < Math.min(comments.size(), (page + 1) * size); i++) {
                JsonObject comment = comments.get(i).deepCopy();
                comment.addProperty("avatar", img(str(comment, "avatar")));
                comment.addProperty("supported", supporters(comment).contains(new JsonPrimitive(String.valueOf(call.user()))));
                comment.remove("supporters");
                comment.remove("author");
                list.add(comment);
            }
            data.add("comments", list);
            data.addProperty("isEnding", (page + 1) * size >= comments.size());
            return ApiServer.ok(data);
        });
        on(V + "/comment/add", call -> {
            String user = call.user();
            JsonObject app = find("apps", call.longParam("appId", 0));
            String text = call.param("comment", "").trim();
            if (user == null) {
                return ApiServer.error(401, "sign in to comment");
            }
            if (app == null || text.isEmpty()) {
                return ApiServer.error(400, "no app or no comment");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", nextId.incrementAndGet());
            comment.addProperty("author", user);
            comment.addProperty("nickname", user);
            comment.addProperty("avatar", "/img/avatar-" + Math.abs(user.hashCode() % 8) + ".png");
            comment.addProperty("updateTime", System.currentTimeMillis());
            comment.addProperty("pointValue", Math.max(1, Math.min(5, call.longParam("point", 5))));
            comment.addProperty("commentValue", text);
            comment.addProperty("versionName", call.param("versionName", str(app, "version")));
            comment.addProperty("support", 0);
            comments(app).add(comment);
            return ApiServer.ok(null);
        });
        on(V + "/comment/(\\d+)/(support|unsupport)", call -> {
            String user = call.user();
            if (user == null) {
                return ApiServer.error(401, "sign in to like a comment");
            }
            long commentId = Long.parseLong(call.match.group(1));
            for (JsonObject app : all("apps")) {
                for (JsonElement element : comments(app)) {
                    JsonObject comment = element.getAsJsonObject();
                    if (comment.get("commentId").getAsLong() == commentId) {
                        JsonArray supporters = supporters(comment);
                        JsonPrimitive me = new JsonPrimitive(user);
                        boolean support = call.match.group(2).equals("support");
                        if (support && !supporters.contains(me)) {
                            supporters.add(me);
                            comment.addProperty("support", comment.get("support").getAsInt() + 1);
                        } else if (!support && supporters.remove(me)) {
                            comment.addProperty("support", comment.get("support").getAsInt() - 1);
                        }
                        return ApiServer.ok(null);
                    }
                }
            }
            return ApiServer.error(404, "no such comment");
        });

        // The first-start advertisement: the first of the catalogue's "ads", if any.
        on(V + "/config/getAD", call -> {
            List<JsonObject> ads = all("ads");
            if (ads.isEmpty()) {
                return ApiServer.ok(null);
            }
            JsonObject ad = ads.get(0).deepCopy();
            ad.addProperty("thumbnailUrl", img(str(ad, "thumbnail")));
            ad.remove("thumbnail");
            return ApiServer.ok(ad);
        });

        // Gift packs: the packs that come with a headset, for a signed-in user with a device,
        // until the user has received them.
        on(V + "/config/getGiftPacksInfo", call -> {
            String user = call.user();
            String device = call.param("deviceId", "");
            JsonObject data = null;
            for (JsonObject pack : all("giftPacks")) {
                if (user != null && !device.isEmpty() && !received(pack).contains(new JsonPrimitive(user))) {
                    data = new JsonObject();
                    data.addProperty("type", str(pack, "type"));
                    data.addProperty("homePageUrl", img("/img/gift-" + pack.get("id").getAsLong() + ".png"));
                    JsonArray items = new JsonArray();
                    double total = 0;
                    for (JsonObject app : refs("apps", pack.getAsJsonArray("items"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", app.get("id").getAsLong());
                        item.addProperty("name", str(app, "name"));
                        item.addProperty("thumbnailUrl", img(str(app, "icon")));
                        item.addProperty("price", price(app));
                        total += price(app);
                        items.add(item);
                    }
                    data.add("items", items);
                    data.addProperty("totalPrice", total);
                    break;
                }
            }
            return ApiServer.ok(data);
        });
        on(V + "/config/receiveGiftPacks", call -> {
            String user = call.user();
            if (user == null) {
                return ApiServer.error(401, "sign in to receive gifts");
            }
            String type = call.param("type", "");
            if (call.param("deviceId", "").isEmpty()) {
                return ApiServer.error(400, "no device");
            }
            for (JsonObject pack : all("giftPacks")) {
                JsonArray received = received(pack);
                if (str(pack, "type").equals(type) && !received.contains(new JsonPrimitive(user))) {
                    received.add(user);
                    for (JsonObject app : refs("apps", pack.getAsJsonArray("items"))) {
                        owners(app).add(user);
                    }
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.error(404, "no gift pack to receive");
        });

        // Orders: created unpaid; only the pay stand-in's answer could change that, and it
        // never pays.
        on(V + "/unifiedorder/(createDownloadOrder|createVideoDownloadOrder)", call -> {
            boolean video = call.match.group(1).equals("createVideoDownloadOrder");
            JsonObject item = find(video ? "videos" : "apps", call.longParam(video ? "videoId" : "appId", call.longParam("id", 0)));
            if (call.user() == null) {
                return ApiServer.error(401, "sign in to buy");
            }
            if (item == null) {
                return ApiServer.error(404, "nothing to buy");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "order-" + nextId.incrementAndGet());
            order.addProperty("user", call.user());
            order.addProperty("itemId", item.get("id").getAsLong());
            order.addProperty("kind", video ? "video" : "app");
            order.addProperty("feeValue", Math.round(price(item) * 100));
            order.addProperty("paymentStatus", "unpaid");
            list("orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", str(order, "orderId"));
            data.addProperty("feeValue", order.get("feeValue").getAsInt());
            return ApiServer.ok(data);
        });
        on(V + "/unifiedorder/queryDownloadOrderResult", call -> {
            String orderId = call.param("orderId", call.param("id", ""));
            for (JsonObject order : all("orders")) {
                if (str(order, "orderId").equals(orderId) && str(order, "user").equals(call.user())) {
                    JsonObject data = new JsonObject();
                    data.addProperty("orderId", orderId);
                    data.addProperty("buyerPayAmount", "0");
                    data.addProperty("paymentType", "");
                    data.addProperty("paymentStatus", str(order, "paymentStatus"));
                    return ApiServer.ok(data);
                }
            }
            return ApiServer.error(404, "no such order");
        });
    }

    // ------------------------------------------------------------------------------------------
    // The tab menus
    // ------------------------------------------------------------------------------------------

    private JsonObject menu(String tab) {
        JsonObject data = new JsonObject();
        JsonArray modules = new JsonArray();
        List<JsonObject> shownApps = new ArrayList<>();
        for (JsonElement element : cat.getAsJsonObject("menus").getAsJsonArray(tab)) {
            JsonObject spec = element.getAsJsonObject();
            JsonObject module = new JsonObject();
            module.addProperty("id", spec.get("id").getAsLong());
            module.addProperty("layoutType", spec.get("layoutType").getAsInt());
            module.addProperty("name", str(spec, "name"));
            JsonArray items = new JsonArray();
            if (spec.has("banners")) {
                for (JsonObject banner : all("banners")) {
                    if (str(banner, "tab").equals(str(spec, "banners"))) {
                        JsonObject item = ref(str(banner, "type"), banner.get("id").getAsLong(), shownApps);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            } else if (spec.has("zones")) {
                for (JsonObject zone : all("zones")) {
                    items.add(zoneItem(zone));
                }
            } else if (spec.has("entries")) {
                for (JsonElement entry : spec.getAsJsonArray("entries")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", str(entry.getAsJsonObject(), "name"));
                    item.addProperty("thumbnailUrl", img(str(entry.getAsJsonObject(), "icon")));
                    item.addProperty("link", str(entry.getAsJsonObject(), "link"));
                    items.add(item);
                }
            } else if (spec.has("items")) {
                for (JsonElement element2 : spec.getAsJsonArray("items")) {
                    JsonObject place = element2.getAsJsonObject();
                    JsonObject item = ref(str(place, "type"), place.get("id").getAsLong(), shownApps);
                    if (item != null) {
                        JsonObject layout = new JsonObject();
                        for (String key : new String[] {"x", "y", "w", "h"}) {
                            layout.addProperty(key, place.get(key).getAsInt());
                        }
                        item.add("layout", layout);
                        item.addProperty("hasLayout", true);
                        items.add(item);
                    }
                }
            }
            module.add("items", items);
            if (spec.has("moreLink")) {
                module.addProperty("hasMore", true);
                module.addProperty("moreText", str(spec, "moreText"));
                module.addProperty("moreLink", str(spec, "moreLink"));
            }
            modules.add(module);
        }
        data.addProperty("id", tab.hashCode() & 0xffff);
        data.add("items", modules);
        addStatusMaps(data, shownApps, null);
        return data;
    }

    /** VRApp3DMainMenu.data / VRLauncherDesktop.data: the items in pages of 2 rows of 3. */
    private JsonObject pages(long id, String name, List<JsonObject> items) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("name", name);
        data.addProperty("hasLayout", true);
        data.addProperty("hasMore", false);
        JsonArray pages = new JsonArray();
        for (int start = 0; start < items.size(); start += 6) {
            JsonObject page = new JsonObject();
            page.addProperty("rows", 2);
            page.addProperty("columns", 3);
            JsonArray pageItems = new JsonArray();
            for (int i = start; i < Math.min(items.size(), start + 6); i++) {
                JsonObject item = items.get(i);
                JsonObject entry = item.has("packageName") ? appItem(item) : videoItem(item);
                if (!item.has("packageName")) {
                    entry.addProperty("extension", str(item, "extension"));
                    entry.addProperty("playMode", item.get("playMode").getAsInt());
                    entry.addProperty("fileSize", item.get("fileSize").getAsLong());
                }
                JsonObject layout = new JsonObject();
                layout.addProperty("x", (i - start) % 3);
                layout.addProperty("y", (i - start) / 3);
                layout.addProperty("w", 1);
                layout.addProperty("h", 1);
                entry.add("layout", layout);
                entry.addProperty("hasLayout", true);
                pageItems.add(entry);
            }
            page.add("pageItems", pageItems);
            pages.add(page);
        }
        data.add("items", pages);
        return data;
    }

    /** The content item a menu or banner names by kind and id, or null if there is none. */
    private JsonObject ref(String type, long id, List<JsonObject> shownApps) {
        switch (type) {
            case "app": {
                JsonObject app = find("apps", id);
                if (app != null) {
                    shownApps.add(app);
                }
                return app == null ? null : appItem(app);
            }
            case "video": {
                JsonObject video = find("videos", id);
                return video == null ? null : videoItem(video);
            }
            case "topic": {
                JsonObject topic = find("topics", id);
                if (topic == null) {
                    return null;
                }
                boolean app = "app".equals(str(topic, "type"));
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("contentType", app ? 13 : 12);
                item.addProperty("name", str(topic, "name"));
                item.addProperty("brief", str(topic, "description"));
                item.addProperty("thumbnailUrl", img(str(topic, "thumbnail")));
                item.addProperty("link", (app ? "mivr://apptopic?id=" : "mivr://videotopic?id=") + id);
                return item;
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Items as the model classes read them
    // ------------------------------------------------------------------------------------------

    /** VRAppResItem. */
    private JsonObject appItem(JsonObject app) {
        JsonObject item = new JsonObject();
        long id = app.get("id").getAsLong();
        item.addProperty("id", id);
        item.addProperty("contentType", 7);
        item.addProperty("name", str(app, "name"));
        item.addProperty("brief", str(app, "brief"));
        item.addProperty("thumbnailUrl", img(str(app, "thumbnail")));
        item.add("screenshotUrls", imgs(app.getAsJsonArray("screenshots")));
        item.addProperty("link", "mivr://appdetail?id=" + id);
        item.addProperty("lastUpdateTime", app.get("updated").getAsLong());
        item.addProperty("packageName", str(app, "packageName"));
        item.addProperty("fileSize", app.get("fileSize").getAsLong());
        item.addProperty("isFree", isFree(app));
        item.addProperty("price", price(app));
        item.addProperty("rating", app.get("rating").getAsDouble());
        if (app.has("sale")) {
            item.add("sale", app.get("sale").deepCopy());
        }
        return item;
    }

    /** VRVideoResItem. */
    private JsonObject videoItem(JsonObject video) {
        JsonObject item = new JsonObject();
        long id = video.get("id").getAsLong();
        item.addProperty("id", id);
        item.addProperty("contentType", 6);
        item.addProperty("name", str(video, "name"));
        item.addProperty("brief", str(video, "brief"));
        item.addProperty("thumbnailUrl", img(str(video, "thumbnail")));
        item.addProperty("link", "mivr://videodetail?id=" + id);
        item.addProperty("lastUpdateTime", video.get("updated").getAsLong());
        item.addProperty("duration", video.get("duration").getAsInt());
        item.addProperty("viewType", video.get("viewType").getAsInt());
        item.addProperty("threeDType", video.get("threeDType").getAsInt());
        return item;
    }

    /**
     * A video in a list screen: without a link, so that the screen hands the item itself to the
     * detail screen (the phone app shows a video's detail from the item it is given).
     */
    private JsonObject listedVideo(JsonObject video) {
        JsonObject item = videoItem(video);
        item.remove("link");
        return item;
    }

    /** VRZoneResItem. */
    private JsonObject zoneItem(JsonObject zone) {
        JsonObject item = new JsonObject();
        long id = zone.get("id").getAsLong();
        item.addProperty("id", id);
        item.addProperty("contentType", 3);
        item.addProperty("name", str(zone, "name"));
        item.addProperty("logo", img(str(zone, "logo")));
        item.addProperty("thumbnailUrl", img(str(zone, "thumbnail")));
        item.addProperty("link", "mivr://zonevideolist?id=" + id);
        return item;
    }

    /** VRAppDetailInfo.data. */
    private JsonObject appDetail(JsonObject app, String user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", app.get("id").getAsLong());
        data.addProperty("name", str(app, "name"));
        JsonArray categories = new JsonArray();
        for (JsonElement category : app.getAsJsonArray("categories")) {
            JsonObject found = find("categories", category.getAsLong());
            if (found != null) {
                categories.add(str(found, "name"));
            }
        }
        data.add("categories", categories);
        data.addProperty("rating", app.get("rating").getAsDouble());
        data.addProperty("price", price(app));
        data.addProperty("isFree", isFree(app));
        data.addProperty("fileSize", app.get("fileSize").getAsLong());
        data.addProperty("lastUpdateTime", app.get("updated").getAsLong());
        data.addProperty("author", str(app, "author"));
        data.addProperty("packageName", str(app, "packageName"));
        data.addProperty("version", str(app, "version"));
        data.addProperty("versionCode", app.get("versionCode").getAsInt());
        data.addProperty("compatible", true);
        data.addProperty("hasInAppPurchase", app.get("hasInAppPurchase").getAsBoolean());
        data.addProperty("brief", str(app, "brief"));
        data.addProperty("description", str(app, "description"));
        data.addProperty("icon", img(str(app, "icon")));
        data.addProperty("iconFor2d", img(str(app, "icon")));
        data.addProperty("h5Url", api.baseUrl() + "/share/app/" + app.get("id").getAsLong() + ".html");
        data.addProperty("thumbnailUrl", img(str(app, "thumbnail")));
        JsonArray logs = app.getAsJsonArray("changeLogs");
        data.addProperty("changelog", logs.size() > 0 ? str(logs.get(0).getAsJsonObject(), "changeLog") : "");
        data.addProperty("hasChangeLogHistory", logs.size() > 1);
        data.addProperty("requireController", app.get("requireController").getAsBoolean());
        data.addProperty("supportMotionTracking", app.get("supportMotionTracking").getAsBoolean());
        data.add("screenshotUrls", imgs(app.getAsJsonArray("screenshots")));
        data.add("videoUrls", new JsonArray());
        data.add("videoImgUrls", new JsonArray());
        data.add("panoramaUrls", new JsonArray());
        if (app.has("sale")) {
            data.add("sale", app.get("sale").deepCopy());
        }
        JsonObject summary = summary(app);
        data.addProperty("reviewCount", summary.get("commentCount").getAsInt());
        for (int star = 1; star <= 5; star++) {
            data.addProperty("rank_count" + star, summary.get("rank_count" + star).getAsInt());
        }
        boolean commented = false;
        JsonArray reviews = new JsonArray();
        for (JsonElement element : comments(app)) {
            JsonObject comment = element.getAsJsonObject();
            commented |= user != null && user.equals(str(comment, "author"));
            JsonObject review = new JsonObject();
            review.addProperty("id", comment.get("commentId").getAsLong());
            review.addProperty("rating", comment.get("pointValue").getAsDouble());
            review.addProperty("content", str(comment, "commentValue"));
            review.addProperty("avatar", img(str(comment, "avatar")));
            review.addProperty("nickname", str(comment, "nickname"));
            review.addProperty("publishTime", comment.get("updateTime").getAsLong());
            review.addProperty("appVersion", str(comment, "versionName"));
            reviews.add(review);
        }
        data.add("reviews", reviews);
        data.addProperty("commented", commented);
        return data;
    }

    /** VRVideoDetailInfo.data. */
    private JsonObject videoDetail(JsonObject video, String user) {
        JsonObject data = new JsonObject();
        long id = video.get("id").getAsLong();
        data.addProperty("id", id);
        data.addProperty("name", str(video, "name"));
        data.addProperty("duration", video.get("duration").getAsInt());
        data.addProperty("extension", str(video, "extension"));
        data.addProperty("fileSize", video.get("fileSize").getAsLong());
        data.addProperty("viewType", video.get("viewType").getAsInt());
        data.addProperty("playMode", video.get("playMode").getAsInt());
        data.addProperty("threeDType", video.get("threeDType").getAsInt());
        data.addProperty("isFree", isFree(video));
        data.addProperty("paid", paid(user, video));
        data.addProperty("price", price(video));
        data.addProperty("watchCount", video.get("watchCount").getAsInt());
        data.addProperty("readableWatchCount", readable(video.get("watchCount").getAsInt()));
        data.addProperty("thumbnailUrl", img(str(video, "thumbnail")));
        data.addProperty("shareThumbnail", img(str(video, "thumbnail")));
        data.addProperty("description", str(video, "description"));
        data.addProperty("hasPreview", video.get("playMode").getAsInt() != 2);
        JsonObject zone = find("zones", video.get("zone").getAsLong());
        if (zone != null) {
            JsonObject source = new JsonObject();
            source.addProperty("name", str(zone, "name"));
            source.addProperty("thumbnailUrl", img(str(zone, "logo")));
            data.add("source", source);
        }
        data.add("screenshotUrls", new JsonArray());
        data.add("panoramaUrls", new JsonArray());
        JsonArray recommendations = new JsonArray();
        if (zone != null) {
            for (JsonObject other : refs("videos", zone.getAsJsonArray("videos"))) {
                if (other.get("id").getAsLong() != id) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", other.get("id").getAsLong());
                    item.addProperty("name", str(other, "name"));
                    item.addProperty("thumbnailUrl", img(str(other, "thumbnail")));
                    item.addProperty("duration", other.get("duration").getAsInt());
                    item.addProperty("watchCount", other.get("watchCount").getAsInt());
                    item.addProperty("readableWatchCount", readable(other.get("watchCount").getAsInt()));
                    item.addProperty("fileSize", other.get("fileSize").getAsLong());
                    item.addProperty("viewType", other.get("viewType").getAsInt());
                    item.addProperty("threeDType", other.get("threeDType").getAsInt());
                    recommendations.add(item);
                }
            }
        }
        data.add("recommendations", recommendations);
        JsonArray reviews = new JsonArray();
        for (JsonElement element : video.getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject().deepCopy();
            review.addProperty("avatar", img(str(review, "avatar")));
            reviews.add(review);
        }
        data.add("reviews", reviews);
        data.addProperty("reviewCount", reviews.size());
        return data;
    }

    private JsonObject appSearchItem(JsonObject app) {
        JsonObject item = new JsonObject();
        item.addProperty("id", app.get("id").getAsLong());
        item.addProperty("thumbnailUrl", img(str(app, "icon")));
        item.addProperty("link", "mivr://appdetail?id=" + app.get("id").getAsLong());
        item.addProperty("name", str(app, "name"));
        item.addProperty("brief", str(app, "brief"));
        item.addProperty("rating", app.get("rating").getAsDouble());
        item.addProperty("price", price(app));
        item.addProperty("isFree", isFree(app));
        if (app.has("sale")) {
            item.add("sale", app.get("sale").deepCopy());
        }
        return item;
    }

    private JsonObject videoSearchItem(JsonObject video) {
        JsonObject item = new JsonObject();
        item.addProperty("id", video.get("id").getAsLong());
        item.addProperty("name", str(video, "name"));
        item.addProperty("link", "mivr://videodetail?id=" + video.get("id").getAsLong());
        item.addProperty("brief", str(video, "brief"));
        item.addProperty("thumbnailUrl", img(str(video, "thumbnail")));
        item.addProperty("duration", video.get("duration").getAsInt());
        item.addProperty("viewType", video.get("viewType").getAsInt());
        item.addProperty("threeDType", video.get("threeDType").getAsInt());
        item.addProperty("readableWatchCount", readable(video.get("watchCount").getAsInt()));
        JsonObject zone = find("zones", video.get("zone").getAsLong());
        if (zone != null) {
            JsonObject source = new JsonObject();
            source.addProperty("id", zone.get("id").getAsLong());
            source.addProperty("name", str(zone, "name"));
            source.addProperty("thumbnailUrl", img(str(zone, "logo")));
            source.addProperty("link", "mivr://zonevideolist?id=" + zone.get("id").getAsLong());
            item.add("source", source);
        }
        return item;
    }

    /** VRAppTopicList.data / VRVideoTopicList.data. */
    private JsonObject topicData(JsonObject topic, String listKey) {
        boolean app = "app".equals(str(topic, "type"));
        JsonObject data = new JsonObject();
        data.addProperty("id", topic.get("id").getAsLong());
        data.addProperty("name", str(topic, "name"));
        data.addProperty("thumbnailUrl", img(str(topic, "thumbnail")));
        data.addProperty("description", str(topic, "description"));
        JsonArray list = new JsonArray();
        for (JsonObject item : refs(app ? "apps" : "videos", topic.getAsJsonArray("items"))) {
            list.add(app ? appItem(item) : listedVideo(item));
        }
        data.add(listKey, list);
        return data;
    }

    /** VRAppCategoryList.data / VRVideoCategoryList.data: one group of every category of the kind. */
    private JsonObject categoryGroups(String type, int contentType, String linkPrefix) {
        JsonObject data = new JsonObject();
        data.addProperty("contentType", contentType);
        JsonArray items = new JsonArray();
        for (JsonObject category : all("categories")) {
            if (type.equals(str(category, "type"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", category.get("id").getAsLong());
                item.addProperty("contentType", contentType);
                item.addProperty("name", str(category, "name"));
                item.addProperty("thumbnailUrl", img(str(category, "icon")));
                item.addProperty("link", linkPrefix + category.get("id").getAsLong());
                items.add(item);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", type.equals("app") ? "Categories" : "Video categories");
        group.add("items", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        data.add("items", groups);
        return data;
    }

    /** The score and star counts of an app's comments (VRAppCommentList.data's summary). */
    private JsonObject summary(JsonObject app) {
        int[] stars = new int[6];
        double sum = 0;
        int good = 0;
        int bad = 0;
        JsonArray comments = comments(app);
        for (JsonElement element : comments) {
            double point = element.getAsJsonObject().get("pointValue").getAsDouble();
            stars[(int) Math.max(1, Math.min(5, Math.round(point)))]++;
            sum += point;
            if (point >= 4) {
                good++;
            } else if (point < 3) {
                bad++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", comments.size() == 0 ? app.get("rating").getAsFloat() : (float) (sum / comments.size()));
        data.addProperty("commentCount", comments.size());
        data.addProperty("pointCount", comments.size());
        for (int star = 1; star <= 5; star++) {
            data.addProperty("rank_count" + star, stars[star]);
        }
        data.addProperty("good", good);
        data.addProperty("bad", bad);
        return data;
    }

    /** The paid and compatibilities maps, keyed by package name. */
    private void addStatusMaps(JsonObject data, List<JsonObject> apps, String user) {
        JsonObject paid = new JsonObject();
        JsonObject compatible = new JsonObject();
        for (JsonObject app : apps) {
            paid.addProperty(str(app, "packageName"), paid(user, app));
            compatible.addProperty(str(app, "packageName"), true);
        }
        data.add("paid", paid);
        data.add("compatibilities", compatible);
    }

    // ------------------------------------------------------------------------------------------
    // Lists and pages
    // ------------------------------------------------------------------------------------------

    private static final class Listing {
        final String name;
        final List<JsonObject> items;
        final String thumbnail;

        Listing(String name, List<JsonObject> items, String thumbnail) {
            this.name = name;
            this.items = items;
            this.thumbnail = thumbnail;
        }
    }

    /** A named list of the catalogue, or every item of a category. */
    private Listing listing(String type, long id) {
        String key = type.equals("app") ? "apps" : "videos";
        for (JsonObject list : all("lists")) {
            if (list.get("id").getAsLong() == id && type.equals(str(list, "type"))) {
                return new Listing(str(list, "name"), refs(key, list.getAsJsonArray("items")), img("/img/list-" + id + ".png"));
            }
        }
        JsonObject category = find("categories", id);
        if (category == null || !type.equals(str(category, "type"))) {
            return null;
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : all(key)) {
            if (item.getAsJsonArray("categories").contains(new JsonPrimitive(id))) {
                items.add(item);
            }
        }
        return new Listing(str(category, "name"), items, img(str(category, "icon")));
    }

    /** The items after the one updated at lastTime (all of them for 0), at most count. */
    private JsonObject page(List<JsonObject> items, long lastTime, int count, String key) {
        int start = 0;
        if (lastTime != 0) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("updated").getAsLong() == lastTime) {
                    start = i + 1;
                    break;
                }
            }
        }
        count = Math.max(1, count);
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + count); i++) {
            JsonObject item = items.get(i);
            list.add(item.has("packageName") ? appItem(item) : listedVideo(item));
        }
        JsonObject data = new JsonObject();
        data.add(key, list);
        data.addProperty("hasMore", start + count < items.size());
        return data;
    }

    private interface Shape {
        JsonObject of(JsonObject item);
    }

    /** Page number (from 0) of the given size, as "items" with "hasMore". */
    private static JsonObject pageByNumber(List<JsonObject> items, int page, int size, Shape shape) {
        page = Math.max(0, page);
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            list.add(shape.of(items.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("items", list);
        data.addProperty("hasMore", (page + 1) * size < items.size());
        return data;
    }

    // ------------------------------------------------------------------------------------------
    // The catalogue
    // ------------------------------------------------------------------------------------------

    /** The id the app sends: "id", or the app's id name of a few paths. */
    private static long id(ApiServer.Call call) {
        return call.longParam("id", call.longParam("appId", 0));
    }

    /** A top-level list of the catalogue, made empty when missing. */
    private JsonArray list(String key) {
        if (!cat.has(key)) {
            cat.add(key, new JsonArray());
        }
        return cat.getAsJsonArray(key);
    }

    private List<JsonObject> all(String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : list(key)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String key, long id) {
        for (JsonObject item : all(key)) {
            if (item.get("id").getAsLong() == id) {
                return item;
            }
        }
        return null;
    }

    private List<JsonObject> refs(String key, JsonArray ids) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject item = find(key, id.getAsLong());
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static JsonArray member(JsonObject item, String key) {
        if (!item.has(key)) {
            item.add(key, new JsonArray());
        }
        return item.getAsJsonArray(key);
    }

    private static JsonArray comments(JsonObject app) {
        return member(app, "comments");
    }

    private static JsonArray supporters(JsonObject comment) {
        return member(comment, "supporters");
    }

    private static JsonArray received(JsonObject pack) {
        return member(pack, "receivedBy");
    }

    /** The users who own an app or video: bought (never here: pay answers unpaid) or received. */
    private static JsonArray owners(JsonObject item) {
        return member(item, "owners");
    }

    private static boolean paid(String user, JsonObject item) {
        return user != null && owners(item).contains(new JsonPrimitive(user));
    }

    private static boolean isFree(JsonObject item) {
        return item.get("isFree").getAsBoolean() || item.get("price").getAsDouble() <= 0;
    }

    private static double price(JsonObject item) {
        return item.get("price").getAsDouble();
    }

    private static String str(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String readable(int count) {
        return count >= 1000 ? String.format(Locale.ROOT, "%.1fk", count / 1000.0) : String.valueOf(count);
    }

    /** A picture path of the catalogue as a URL of this server; empty stays empty. */
    private String img(String path) {
        return path.isEmpty() ? "" : api.baseUrl() + path;
    }

    private JsonArray imgs(JsonArray paths) {
        JsonArray urls = new JsonArray();
        if (paths != null) {
            for (JsonElement path : paths) {
                urls.add(img(path.getAsString()));
            }
        }
        return urls;
    }

    // ------------------------------------------------------------------------------------------
    // Pictures: a solid colour from the name, wide for pictures, square for icons
    // ------------------------------------------------------------------------------------------

    static byte[] png(String name) throws Exception {
        boolean square = name.startsWith("avatar") || name.startsWith("entry") || name.startsWith("category")
                || name.endsWith("logo") || name.matches("app-\\d+");
        int width = square ? 96 : 160;
        int height = square ? 96 : 90;
        int hash = name.hashCode();
        // Mid-tone colours, so that white and dark text both stay readable on them.
        int r = 70 + (hash & 0x7f);
        int g = 70 + ((hash >> 8) & 0x7f);
        int b = 70 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------------------------------
    // Signatures, as the app makes them
    // ------------------------------------------------------------------------------------------

    /**
     * The two ways the app signs a call. A visitor's (v2) call carries "s": the MD5 of the hex of
     * "name=value&...&key" over its other parameters sorted by name (SignedApiCall). A signed-in
     * (v3) call carries the serviceToken and userId cookies and "signature": the SHA-1 of
     * "METHOD&path&name=value&...&security" over its parameters sorted by name, whose values are
     * coded with the session's security (AccountSsoModifier, RequestSigner).
     */
    static final class Signatures {

        private Signatures() {
        }

        /**
         * Null when the call's signature holds, else why it does not. A signed-in call's
         * parameters arrive decoded by the server core (SignedCalls).
         */
        static String open(ApiServer.Call call) throws Exception {
            if (call.params.containsKey("signature")) {
                // The session the sign-in stand-in handed out: its service token and security.
                ServiceTokenResult issued = i.a(null).a(null, "").a();
                String token = call.cookies.get("serviceToken");
                if (issued == null || token == null || !token.equals(issued.b) || issued.c == null) {
                    return "unknown service token";
                }
                com.xiaomi.accountsdk.utils.a_2 coder = new com.xiaomi.accountsdk.utils.a_2(issued.c);
                TreeMap<String, String> sorted = new TreeMap<>(call.params);
                String signature = sorted.remove("signature");
                StringBuilder text = new StringBuilder(call.method.toUpperCase(Locale.ROOT)).append('&').append(call.path);
                for (Map.Entry<String, String> entry : sorted.entrySet()) {
                    // The values were signed as the app coded them.
                    text.append('&').append(entry.getKey()).append('=').append(coder.b(entry.getValue()));
                }
                text.append('&').append(issued.c);
                String expected = hex(MessageDigest.getInstance("SHA1").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
                return expected.equals(signature) ? null : "bad signature";
            }
            if (call.params.containsKey("s")) {
                TreeMap<String, String> sorted = new TreeMap<>(call.params);
                String sign = sorted.remove("s");
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> entry : sorted.entrySet()) {
                    if (text.length() > 0) {
                        text.append('&');
                    }
                    text.append(entry.getKey()).append('=').append(entry.getValue());
                }
                text.append('&').append(V2_SIGN_KEY);
                String hexText = hex(text.toString().getBytes(StandardCharsets.UTF_8));
                String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
                        .digest(hexText.getBytes(StandardCharsets.UTF_8))));
                return md5.equals(sign) ? null : "bad signature";
            }
            return "unsigned call";
        }

        /**
         * A path whose signature is checked first; a call it does not hold for gets 401. (The
         * server core has already decoded a signed-in call's parameters and codes its answer.)
         */
        static void route(ApiServer api, String pattern, ApiServer.Route work) {
            api.route(pattern, call -> {
                String refused = open(call);
                return refused != null ? ApiServer.error(401, refused) : work.handle(call);
            });
        }

        private static String hex(byte[] bytes) {
            StringBuilder out = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return out.toString();
        }
    }
}
