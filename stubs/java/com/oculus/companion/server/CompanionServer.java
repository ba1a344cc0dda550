/*
 * Stand-in for the headset's companion server, the device end of src/main/proto/protocol.proto
 * (no real headset, controller or radio here): a plain in-memory headset that answers each
 * Request the app writes with one Response. It advertises itself over BLE under its name with the
 * companion service (advertisement(), SERVICE_UUID, CHARACTERISTIC_UUID: what a phone's scan and
 * GATT discovery find). Until it is bound to an account it answers every request; once bound it
 * wants the token it hands out for the secret the account service gave it (WHOAMI and
 * XIAOMI_AUTHENTICATE excepted). It sees the Wi-Fi access points placed in its range
 * (addAccessPoint) and joins one given its password; signing in (XIAOMI_LOGIN) binds it to the
 * user through the API service's bind path, over its Wi-Fi; it has one primary controller in
 * range and reports its version and its update: one it has been given (setUpdate), or, asked to
 * start one, the newer system its update server (the API service's v1o versions) offered when it
 * joined a network.
 */
package com.oculus.companion.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.oculus.companion.server.Protocol.Controller;
import com.oculus.companion.server.Protocol.ControllerPairRequest;
import com.oculus.companion.server.Protocol.ControllerScanRequest;
import com.oculus.companion.server.Protocol.ControllerScanResponse;
import com.oculus.companion.server.Protocol.ControllerStatusResponse;
import com.oculus.companion.server.Protocol.ControllerType;
import com.oculus.companion.server.Protocol.Method;
import com.oculus.companion.server.Protocol.OtaStatusResponse;
import com.oculus.companion.server.Protocol.PowerStatusResponse;
import com.oculus.companion.server.Protocol.ReachabilityStatus;
import com.oculus.companion.server.Protocol.Request;
import com.oculus.companion.server.Protocol.Response;
import com.oculus.companion.server.Protocol.ResponseCode;
import com.oculus.companion.server.Protocol.WhoAmIResponse;
import com.oculus.companion.server.Protocol.WifiAuthentication;
import com.oculus.companion.server.Protocol.WifiConnectRequest;
import com.oculus.companion.server.Protocol.WifiForgetRequest;
import com.oculus.companion.server.Protocol.WifiNetwork;
import com.oculus.companion.server.Protocol.WifiScanResponse;
import com.oculus.companion.server.Protocol.WifiStatusResponse;
import com.oculus.companion.server.Protocol.XiaomiAuthenticateRequest;
import com.oculus.companion.server.Protocol.XiaomiAuthenticateResponse;
import com.oculus.companion.server.Protocol.XiaomiLoginRequest;
import com.oculus.companion.server.Protocol.XiaomiLoginStatusResponse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CompanionServer {

    private static final CompanionServer INSTANCE = new CompanionServer();

    /** The GATT service the headset offers and the characteristic requests go through. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000FEB8-0000-1000-8000-00805F9B34FB");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("7a442881-509c-47fa-ac02-b06a37d9eb76");
    /** The system property naming the account service's host (the app's API host setting). */
    private static final String HOST_SETTING = "vr.api.host";

    /** Login status codes the app reads: 0 not signed in yet, 1 signed in, -3 binding failed. */
    private static final int LOGIN_PENDING = 0;
    private static final int LOGIN_DONE = 1;
    private static final int LOGIN_BIND_FAILED = -3;

    private static final Controller CONTROLLER = Controller.newBuilder().setId("00:00:00:00:00:01")
            .setType(ControllerType.PRIMARY).build();

    private final String deviceId = UUID.randomUUID().toString().replace("-", "");
    /** The access points in range: SSID to password ("" for an open one). */
    private final Map<String, String> accessPoints = new LinkedHashMap<>();
    private final Map<String, Integer> signalLevels = new LinkedHashMap<>();
    private final Map<String, WifiNetwork> knownNetworks = new LinkedHashMap<>();
    /** The networks the last WIFI_SCAN found. */
    private List<WifiNetwork> inRange = new ArrayList<>();
    private String token = "";
    private boolean wifiEnabled;
    private String connectedSsid;
    private String user = "";
    /** The secret the account service gave when it bound this headset; "" while unbound. */
    private String secret = "";
    private int loginCode = LOGIN_PENDING;
    private boolean controllerPaired;
    private String version = "1";
    /** The update the headset has been given and installs as it is asked for its state, or null. */
    private volatile String updateVersion;
    /** How far the update has gone: 0 downloading, 1 installing, then installed. */
    private volatile int updateStep;
    private volatile boolean updated;
    /** The newer system the update server offered when the headset joined a network, or null. */
    private String offered;

    private CompanionServer() {
    }

    public static CompanionServer getInstance() {
        return INSTANCE;
    }

    /** The name the headset advertises. */
    public String name() {
        return "Headset-" + deviceId.substring(0, 4).toUpperCase();
    }

    /** The headset's BLE address, made from its id. */
    public String address() {
        StringBuilder address = new StringBuilder("02");
        for (int i = 0; i < 10; i += 2) {
            address.append(':').append(deviceId.substring(i, i + 2).toUpperCase());
        }
        return address.toString();
    }

    /**
     * The headset's BLE advertising data: flags, the companion service's 16-bit UUID, its service
     * data (the device id's first bytes) and its name.
     */
    public byte[] advertisement() {
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        byte uuidLow = (byte) (SERVICE_UUID.getMostSignificantBits() >>> 32);
        byte uuidHigh = (byte) (SERVICE_UUID.getMostSignificantBits() >>> 40);
        byte[] data = new byte[3 + 4 + 8 + 2 + name.length];
        int i = 0;
        data[i++] = 2; data[i++] = 0x01; data[i++] = 0x06;
        data[i++] = 3; data[i++] = 0x03; data[i++] = uuidLow; data[i++] = uuidHigh;
        data[i++] = 7; data[i++] = 0x16; data[i++] = uuidLow; data[i++] = uuidHigh;
        for (int k = 0; k < 4; k++) {
            data[i++] = (byte) Integer.parseInt(deviceId.substring(2 * k, 2 * k + 2), 16);
        }
        data[i++] = (byte) (name.length + 1); data[i++] = 0x09;
        System.arraycopy(name, 0, data, i, name.length);
        return data;
    }

    /** Places a Wi-Fi access point in the headset's range; an empty password makes it open. */
    public synchronized void addAccessPoint(String ssid, String password, int signalLevel) {
        accessPoints.put(ssid, password);
        signalLevels.put(ssid, signalLevel);
    }

    /** Gives the headset a downloaded update of that version, ready to install. */
    public synchronized void setUpdate(String newVersion) {
        updateVersion = newVersion;
        updateStep = 0;
        updated = false;
    }

    public synchronized String version() {
        return version;
    }

    /** The network the headset is on, or null. */
    public synchronized String connectedSsid() {
        return connectedSsid;
    }

    /** The account the headset is signed in to, "" when none. */
    public synchronized String user() {
        return user;
    }

    public synchronized boolean controllerPaired() {
        return controllerPaired;
    }

    /** Back to the state it left the factory in, in a room with no access points (tests start from it). */
    public synchronized void reset() {
        accessPoints.clear();
        signalLevels.clear();
        factoryReset();
    }

    /** Forgets its networks, its account and its controller, and drops any update. */
    private void factoryReset() {
        knownNetworks.clear();
        inRange = new ArrayList<>();
        token = "";
        wifiEnabled = false;
        connectedSsid = null;
        user = "";
        secret = "";
        loginCode = LOGIN_PENDING;
        controllerPaired = false;
        version = "1";
        updateVersion = null;
        updateStep = 0;
        updated = false;
        offered = null;
    }

    /** Answers one encoded Request with one encoded Response. */
    public synchronized byte[] handle(byte[] requestBytes) {
        Response.Builder response = Response.newBuilder().setCode(ResponseCode.SUCCESS);
        try {
            Request request = Request.parseFrom(requestBytes);
            Method method = request.getMethod();
            if (method != Method.WHOAMI && method != Method.XIAOMI_AUTHENTICATE && !secret.isEmpty()
                    && (token.isEmpty() || !token.equals(request.getToken()))) {
                response.setCode(ResponseCode.UNAUTHORIZED);
            } else {
                ByteString body = answer(method, request.getBody());
                if (body == null) {
                    response.setCode(ResponseCode.ERROR);
                } else {
                    response.setBody(body);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            response.setCode(ResponseCode.ERROR);
        }
        return response.build().toByteArray();
    }

    /** The reply body for one request, or null when the headset refuses it. */
    private ByteString answer(Method method, ByteString body) throws InvalidProtocolBufferException {
        switch (method) {
            case WHOAMI:
                // name: the account the headset is bound to
                return WhoAmIResponse.newBuilder().setName(user).setDeviceId(deviceId).setVersion(version)
                        .setIsInit(connectedSsid != null && loginCode == LOGIN_DONE).build().toByteString();
            case XIAOMI_AUTHENTICATE:
                String given = XiaomiAuthenticateRequest.parseFrom(body).getSecret();
                if (given.isEmpty() || !given.equals(secret)) {
                    return null;
                }
                token = UUID.randomUUID().toString();
                return XiaomiAuthenticateResponse.newBuilder().setToken(token).build().toByteString();
            case WIFI_ENABLE:
                wifiEnabled = true;
                return ByteString.EMPTY;
            case WIFI_SCAN:
                if (!wifiEnabled) {
                    return null;
                }
                inRange = scanWifi();
                return WifiScanResponse.newBuilder().addAllNetworks(inRange).build().toByteString();
            case WIFI_STATUS:
                WifiStatusResponse.Builder status = WifiStatusResponse.newBuilder().setEnabled(wifiEnabled)
                        .setReachability(ReachabilityStatus.OK).addAllKnownNetworks(knownNetworks.values());
                if (connectedSsid != null) {
                    status.setNetwork(knownNetworks.get(connectedSsid));
                }
                return status.build().toByteString();
            case WIFI_CONNECT:
            case WIFI_MODIFY:
                return connectWifi(WifiConnectRequest.parseFrom(body)) ? ByteString.EMPTY : null;
            case WIFI_FORGET:
                String ssid = WifiForgetRequest.parseFrom(body).getNetowrk().getSsid();
                if (knownNetworks.remove(ssid) == null) {
                    return null;
                }
                if (ssid.equals(connectedSsid)) {
                    connectedSsid = null;
                }
                return ByteString.EMPTY;
            case CONTROLLER_SCAN:
                ControllerScanResponse.Builder scan = ControllerScanResponse.newBuilder();
                if (ControllerScanRequest.parseFrom(body).getTypesList().contains(ControllerType.PRIMARY)) {
                    scan.addControllers(CONTROLLER);
                }
                return scan.build().toByteString();
            case CONTROLLER_PAIR:
                if (!CONTROLLER.getId().equals(ControllerPairRequest.parseFrom(body).getController().getId())) {
                    return null;
                }
                controllerPaired = true;
                return ByteString.EMPTY;
            case CONTROLLER_SCAN_AND_PAIR:
                if (!ControllerScanRequest.parseFrom(body).getTypesList().contains(ControllerType.PRIMARY)) {
                    return null;
                }
                controllerPaired = true;
                return ByteString.EMPTY;
            case CONTROLLER_STATUS:
                return ControllerStatusResponse.newBuilder().setAddress(controllerPaired ? CONTROLLER.getId() : "")
                        .setConnected(controllerPaired).setFwVersion("1.0.0").setBatteryLevel(100).build().toByteString();
            case XIAOMI_LOGIN:
                XiaomiLoginRequest login = XiaomiLoginRequest.parseFrom(body);
                if (login.getOauthCode().isEmpty()) {
                    return null;
                }
                if (connectedSsid == null) {
                    return null;
                }
                loginCode = bind(login.getUserId(), login.getOauthCode()) ? LOGIN_DONE : LOGIN_BIND_FAILED;
                return ByteString.EMPTY;
            case XIAOMI_LOGIN_STATUS:
                return XiaomiLoginStatusResponse.newBuilder().setUser(user).setAuthResultCode(loginCode).build()
                        .toByteString();
            case OTA_STATUS:
                // status 0: no update; 2: an update downloaded in full
                long size = updateVersion == null ? 0L : 1L;
                return OtaStatusResponse.newBuilder().setStatus(updateVersion == null ? 0 : 2).setDownloadedSize(size)
                        .setTotalSize(size).build().toByteString();
            case START_OTA:
                return updateVersion == null && !takeOffered() ? null : ByteString.EMPTY;
            case START_OTA_INSTALL:
                if (updateVersion == null) {
                    return null;
                }
                version = updateVersion;
                updateVersion = null;
                return ByteString.EMPTY;
            case POWER_STATUS:
                return PowerStatusResponse.newBuilder().setLevel(100).setCharging(false).build().toByteString();
            default:
                return null;
        }
    }

    /** The access points in range as networks: password ones as WPA2, the others open. */
    private List<WifiNetwork> scanWifi() {
        List<WifiNetwork> networks = new ArrayList<>();
        for (Map.Entry<String, String> point : accessPoints.entrySet()) {
            networks.add(WifiNetwork.newBuilder().setSsid(point.getKey()).setSignalLevel(signalLevels.get(point.getKey()))
                    .addAuth(point.getValue().isEmpty() ? WifiAuthentication.OPEN : WifiAuthentication.WPA2_PSK).build());
        }
        return networks;
    }

    /** Joins and saves a network of the last scan when the password is the access point's. */
    private boolean connectWifi(WifiConnectRequest request) {
        if (!wifiEnabled) {
            return false;
        }
        for (WifiNetwork network : inRange) {
            if (network.getSsid().equals(request.getSsid())
                    && request.getPassword().equals(accessPoints.get(network.getSsid()))) {
                knownNetworks.put(network.getSsid(), network);
                connectedSsid = network.getSsid();
                offered = newerSystem();
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the headset to the user at the account service (its bind path, over the headset's own
     * network) and keeps the secret the service gives it.
     */
    private boolean bind(String userId, String oauthCode) {
        String host = System.getProperty(HOST_SETTING, "");
        if (host.isEmpty() || userId.isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/v3/device/bind").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "userId=" + URLEncoder.encode(userId, "UTF-8") + "&oauthCode=" + URLEncoder.encode(oauthCode, "UTF-8")
                    + "&deviceId=" + deviceId + "&deviceName=" + URLEncoder.encode(name(), "UTF-8")
                    + "&bleMac=" + URLEncoder.encode(address(), "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (answer.get("code").getAsInt() != 0) {
                return false;
            }
            secret = answer.getAsJsonObject("data").get("secret").getAsString();
            user = userId;
            token = "";
            apiserver.DevicesRoutes.online(deviceId, this::push);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Answers a command pushed to the headset through the account service (the app's command list:
     * {"type":"cmd","data":[{"key":"mivr://...","need_response":true}]}) with a report for each
     * key: its state (deviceInfo), its update's progress (otaInfo: -5 no update, -1 downloading,
     * 50 installing, 100 installed, then 101 done), starting the update (startOTA) and a factory
     * reset (factoryReset); any other key is refused.
     */
    private Map<String, String> push(String commands) {
        Map<String, String> reports = new LinkedHashMap<>();
        for (com.google.gson.JsonElement command : new JsonParser().parse(commands).getAsJsonObject().getAsJsonArray("data")) {
            String key = command.getAsJsonObject().get("key").getAsString();
            JsonObject report = new JsonObject();
            JsonObject data = new JsonObject();
            report.addProperty("code", 0);
            switch (key.replaceFirst("^mivr://", "").replaceFirst("\\?.*", "")) {
                case "deviceInfo":
                    // quoted, as Android's WifiInfo reports it
                    data.addProperty("wifiSSID", connectedSsid == null ? "" : "\"" + connectedSsid + "\"");
                    data.addProperty("rom_versionName", version);
                    data.addProperty("battery", 100);
                    data.addProperty("controller", controllerPaired ? CONTROLLER.getId() : "");
                    data.addProperty("account_status", user.isEmpty() ? "logout" : "login");
                    report.add("data", data);
                    break;
                case "otaInfo":
                    data.addProperty("downloadedSize", updateVersion == null ? 0L : updateStep == 0 ? 50L : 100L);
                    data.addProperty("totalSize", updateVersion == null ? 0L : 100L);
                    data.addProperty("status", otaStatus());
                    data.addProperty("isInit", connectedSsid != null && loginCode == LOGIN_DONE);
                    report.add("data", data);
                    break;
                case "startOTA":
                    if (updateVersion == null && !takeOffered()) {
                        report.addProperty("code", -1);
                        report.addProperty("msg", "no update");
                    }
                    break;
                case "factoryReset":
                    synchronized (this) {
                        factoryReset();
                    }
                    break;
                default:
                    report.addProperty("code", -1);
                    report.addProperty("msg", "unknown command " + key);
            }
            reports.put(key, report.toString());
        }
        return reports;
    }

    /** Asks the update server for a system newer than its own: its version, or null when none. */
    private String newerSystem() {
        try {
            URL url = new URL("http://" + System.getProperty(HOST_SETTING, "") + "/rs/grayupgrade/v2/v1o?version="
                    + URLEncoder.encode(version, "UTF-8"));
            JsonObject data = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
            return data == null || !data.has("upgradeInfo") ? null : data.getAsJsonObject("upgradeInfo").get("toVersion").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes the offered system as its update; false when none was offered. */
    private synchronized boolean takeOffered() {
        if (offered == null) {
            return false;
        }
        setUpdate(offered);
        offered = null;
        return true;
    }

    /** The update's state as otaInfo reports it; each report moves a given update one step on. */
    private int otaStatus() {
        if (updateVersion == null) {
            return updated ? 101 : -5;
        }
        switch (updateStep++) {
            case 0:
                return -1;
            case 1:
                return 50;
            default:
                version = updateVersion;
                updateVersion = null;
                updated = true;
                return 100;
        }
    }
}
