/*
 * The device paths of the API stand-in: the user's bound headsets (/v3/device/list, setName,
 * unbind, and bind, which the headset calls when a user signs in on it), the push channel between
 * app and headset (/v3/push/send keeps each command, hands it to the headset when it is online
 * (online()) and answers the keys asked for with what the headset reported for them;
 * /v3/push/report keeps the app's reports), the supported phone models
 * (utils/modelList) and the tester check (utils/isTester). Its data are the catalogue's keys
 * devices, supportedModels and testers.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class DevicesRoutes {

    private static final Gson GSON = new Gson();
    /** The headsets online now: each answers a pushed command with its reports (key to value). */
    private static final Map<String, Function<String, Map<String, String>>> ONLINE = new ConcurrentHashMap<>();

    private DevicesRoutes() {
    }

    static void register(ApiServer api) {
        JsonObject catalogue = api.catalogue;
        JsonArray devices = array(catalogue, "devices");
        JsonArray pushed = new JsonArray();
        JsonArray reports = new JsonArray();

        StoreRoutes.Signatures.route(api, "/v3/device/list", call -> {
            JsonArray list = new JsonArray();
            String user = call.user();
            for (JsonElement device : devices) {
                if (user != null && user.equals(device.getAsJsonObject().get("owner").getAsString())) {
                    list.add(item(device.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ApiServer.ok(data);
        });
        api.route("/v3/device/bind", call -> {
            String user = call.param("userId", "");
            String deviceId = call.param("deviceId", "");
            if (user.isEmpty() || deviceId.isEmpty() || call.param("oauthCode", "").isEmpty()) {
                return ApiServer.error(400, "userId, deviceId and oauthCode are needed");
            }
            JsonObject device = find(devices, deviceId);
            if (device != null && !user.equals(device.get("owner").getAsString())) {
                return ApiServer.error(403, "device bound to another account");
            }
            if (device == null) {
                device = new JsonObject();
                device.addProperty("deviceId", deviceId);
                devices.add(device);
            }
            device.addProperty("owner", user);
            device.addProperty("deviceName", call.param("deviceName", deviceId));
            device.addProperty("bleMac", call.param("bleMac", ""));
            device.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
            device.addProperty("bindTime", System.currentTimeMillis());
            return ApiServer.ok(item(device));
        });
        StoreRoutes.Signatures.route(api, "/v3/device/setName", call -> {
            JsonObject device = owned(devices, call);
            String name = call.param("deviceName", "");
            if (device == null || name.isEmpty()) {
                return ApiServer.error(404, "no such device");
            }
            device.addProperty("deviceName", name);
            return ApiServer.ok(null);
        });
        StoreRoutes.Signatures.route(api, "/v3/device/unbind", call -> {
            JsonObject device = owned(devices, call);
            if (device == null) {
                return ApiServer.error(404, "no such device");
            }
            devices.remove(device);
            return ApiServer.ok(null);
        });

        StoreRoutes.Signatures.route(api, "/v3/push/send", call -> {
            JsonObject device = owned(devices, call);
            if (device == null) {
                return ApiServer.error(404, "no such device");
            }
            JsonObject command = new JsonObject();
            command.addProperty("deviceId", device.get("deviceId").getAsString());
            command.addProperty("cmd", call.param("cmd", ""));
            command.addProperty("time", System.currentTimeMillis());
            pushed.add(command);
            if (!device.has("reported")) {
                device.add("reported", new JsonObject());
            }
            JsonObject reported = device.getAsJsonObject("reported");
            List<String> deletes = GSON.fromJson(call.param("deletes", "[]"), new TypeToken<List<String>>() { }.getType());
            for (String key : deletes == null ? new ArrayList<String>() : deletes) {
                reported.remove(key);
            }
            Function<String, Map<String, String>> headset = ONLINE.get(device.get("deviceId").getAsString());
            if (headset != null && !call.param("cmd", "").isEmpty()) {
                for (Map.Entry<String, String> report : headset.apply(call.param("cmd", "")).entrySet()) {
                    reported.addProperty(report.getKey(), report.getValue());
                }
            }
            JsonArray query = new JsonArray();
            List<String> keys = GSON.fromJson(call.param("keys", "[]"), new TypeToken<List<String>>() { }.getType());
            for (String key : keys == null ? new ArrayList<String>() : keys) {
                if (reported.has(key)) {
                    JsonObject value = new JsonObject();
                    value.addProperty("key", key);
                    value.addProperty("value", reported.get(key).getAsString());
                    query.add(value);
                }
            }
            JsonObject cmd = new JsonObject();
            cmd.addProperty("code", 0);
            cmd.addProperty("msg", "sent");
            JsonObject data = new JsonObject();
            data.add("cmd", cmd);
            data.add("query", query);
            return ApiServer.ok(data);
        });
        StoreRoutes.Signatures.route(api, "/v3/push/report", call -> {
            String message = call.param("message", "");
            if (message.isEmpty()) {
                return ApiServer.error(400, "message is needed");
            }
            reports.add(GSON.fromJson(message, JsonObject.class));
            return ApiServer.ok(null);
        });

        ApiServer.Route modelList = call -> {
            JsonObject models = catalogue.has("supportedModels") ? catalogue.getAsJsonObject("supportedModels") : new JsonObject();
            String type = call.param("type", "");
            if (!models.has(type)) {
                return ApiServer.error(404, "no such model type: " + type);
            }
            JsonObject data = new JsonObject();
            data.add("list", models.get(type));
            return ApiServer.ok(data);
        };
        api.route("/v2/utils/modelList", modelList);
        StoreRoutes.Signatures.route(api, "/v3/utils/modelList", modelList);
        StoreRoutes.Signatures.route(api, "/v3/utils/isTester", call -> {
            JsonObject data = new JsonObject();
            String user = call.user();
            data.addProperty("isTester", user != null && array(catalogue, "testers").contains(new com.google.gson.JsonPrimitive(user)));
            return ApiServer.ok(data);
        });
    }

    /** A headset comes online under its device id, answering pushed commands as given. */
    public static void online(String deviceId, Function<String, Map<String, String>> headset) {
        ONLINE.put(deviceId, headset);
    }

    private static JsonArray array(JsonObject catalogue, String key) {
        if (!catalogue.has(key)) {
            catalogue.add(key, new JsonArray());
        }
        return catalogue.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray devices, String deviceId) {
        for (JsonElement device : devices) {
            if (deviceId.equals(device.getAsJsonObject().get("deviceId").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** The device the call names, when the calling user owns it. */
    private static JsonObject owned(JsonArray devices, ApiServer.Call call) {
        JsonObject device = find(devices, call.param("deviceId", ""));
        String user = call.user();
        return device != null && user != null && user.equals(device.get("owner").getAsString()) ? device : null;
    }

    /** A device as the app's VRV1ODeviceListDataItem and VRV1OBindResultData read it. */
    private static JsonObject item(JsonObject device) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"deviceId", "deviceName", "secret", "bleMac", "bindTime"}) {
            if (device.has(field)) {
                item.add(field, device.get(field));
            }
        }
        return item;
    }
}
