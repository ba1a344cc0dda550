/*
 * Stand-in for the headset's companion server, the device end of src/main/proto/protocol.proto
 * (no real headset, controller or radio here): a plain in-memory headset that answers each
 * Request the app writes with one Response. It hands out a token for any non-empty secret and
 * answers UNAUTHORIZED to other requests without that token (WHOAMI excepted); it sees the Wi-Fi
 * networks of the phone's own scan results, joins any of them, signs in any user with a non-empty
 * OAuth code, and has one primary controller in range.
 */
package com.oculus.companion.server;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.mi.dlabs.base.app.AppContextHolder;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CompanionServer {

    private static final CompanionServer INSTANCE = new CompanionServer();

    /** Login status codes the app reads: 0 not signed in yet, 1 signed in. */
    private static final int LOGIN_PENDING = 0;
    private static final int LOGIN_DONE = 1;

    private static final Controller CONTROLLER = Controller.newBuilder().setId("00:00:00:00:00:01")
            .setType(ControllerType.PRIMARY).build();

    private final String deviceId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, WifiNetwork> knownNetworks = new LinkedHashMap<>();
    /** The networks the last WIFI_SCAN found. */
    private List<WifiNetwork> inRange = new ArrayList<>();
    private String token = "";
    private boolean wifiEnabled;
    private String connectedSsid;
    private String user = "";
    private int loginCode = LOGIN_PENDING;
    private boolean controllerPaired;

    private CompanionServer() {
    }

    public static CompanionServer getInstance() {
        return INSTANCE;
    }

    /** Answers one encoded Request with one encoded Response. */
    public synchronized byte[] handle(byte[] requestBytes) {
        Response.Builder response = Response.newBuilder().setCode(ResponseCode.SUCCESS);
        try {
            Request request = Request.parseFrom(requestBytes);
            Method method = request.getMethod();
            if (method != Method.WHOAMI && method != Method.XIAOMI_AUTHENTICATE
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
                return WhoAmIResponse.newBuilder().setName("Headset").setDeviceId(deviceId).setVersion("1")
                        .setIsInit(connectedSsid != null && loginCode == LOGIN_DONE).build().toByteString();
            case XIAOMI_AUTHENTICATE:
                if (XiaomiAuthenticateRequest.parseFrom(body).getSecret().isEmpty()) {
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
                user = login.getUserId();
                loginCode = LOGIN_DONE;
                return ByteString.EMPTY;
            case XIAOMI_LOGIN_STATUS:
                return XiaomiLoginStatusResponse.newBuilder().setUser(user).setAuthResultCode(loginCode).build()
                        .toByteString();
            case OTA_STATUS:
                // no update downloaded
                return OtaStatusResponse.newBuilder().setStatus(0).setDownloadedSize(0L).setTotalSize(0L).build()
                        .toByteString();
            case POWER_STATUS:
                return PowerStatusResponse.newBuilder().setLevel(100).setCharging(false).build().toByteString();
            default:
                // START_OTA and START_OTA_INSTALL: there is no update to install
                return null;
        }
    }

    /**
     * The phone's Wi-Fi scan results as networks: SSID, signal level (dBm) and the security types
     * named in the capabilities text, open when it names none.
     */
    private static List<WifiNetwork> scanWifi() {
        WifiManager wifi = (WifiManager) AppContextHolder.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        List<WifiNetwork> networks = new ArrayList<>();
        for (ScanResult result : wifi.getScanResults()) {
            WifiNetwork.Builder network = WifiNetwork.newBuilder().setSsid(result.SSID).setSignalLevel(result.level);
            String capabilities = result.capabilities;
            if (capabilities.contains("EAP")) {
                network.addAuth(WifiAuthentication.EAP);
            }
            if (capabilities.contains("WPA2")) {
                network.addAuth(WifiAuthentication.WPA2_PSK);
            }
            if (capabilities.contains("WPA-")) {
                network.addAuth(WifiAuthentication.WPA_PSK);
            }
            if (network.getAuthCount() == 0) {
                network.addAuth(WifiAuthentication.OPEN);
            }
            networks.add(network.build());
        }
        return networks;
    }

    /** Joins and saves any network of the last scan; the password is not checked. */
    private boolean connectWifi(WifiConnectRequest request) {
        if (!wifiEnabled) {
            return false;
        }
        for (WifiNetwork network : inRange) {
            if (network.getSsid().equals(request.getSsid())) {
                knownNetworks.put(network.getSsid(), network);
                connectedSsid = network.getSsid();
                return true;
            }
        }
        return false;
    }
}
