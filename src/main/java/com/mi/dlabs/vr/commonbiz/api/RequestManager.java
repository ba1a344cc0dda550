/*
 * Decides, from the service token state, whether a V3 call can go out now, and holds calls while a
 * token refresh is pending. The state starts UNINITIALIZED and becomes READY once a
 * ServerCallModifier is installed. It turns STALE when handleRequest finds the token too old and
 * starts a refresh, then returns to READY or FAILED when onTokenRefreshed receives the outcome.
 * invalidateToken moves it to REFRESHING. Queued calls are executed on success and failed with
 * REQUEST_ERROR otherwise.
 */
package com.mi.dlabs.vr.commonbiz.api;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;
import com.mi.dlabs.vr.commonbiz.api.code.call.RetryableRequest;
import com.mi.dlabs.vr.commonbiz.api.code.call.SignedApiCall;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RequestManager {
    /**
     * Calls waiting for a token refresh, in arrival order. Only queueRequest adds to it and only
     * drainPendingRequests removes from it.
     */
    private final Deque<BaseApiCall<? extends VRBaseResponse>> pendingRequests = new ArrayDeque<>();
    private final OkHttpClient httpClient;
    private ServiceState state;

    ServerCallModifier serverCallModifier;
    final RequestDispatcher.ManagedDispatcher owner;

    /**
     * Installing a modifier marks the manager READY. Coming from a state other than READY, this
     * also sets stateTime to 0, so the next handleRequest sees a huge age and refreshes the token
     * first. If the manager was already READY, the old time is kept.
     */
    public void setServerCallModifier(ServerCallModifier serverCallModifier) {
        this.serverCallModifier = serverCallModifier;
        setState(ManagerState.STATE_READY, 0);
    }

    public RequestManager(RequestDispatcher.ManagedDispatcher owner, OkHttpClient httpClient) {
        // The shared client is copied with a ServiceCookieJar, so every request this manager sends
        // carries the modifier's current cookies.
        this.httpClient = httpClient.newBuilder().cookieJar(new ServiceCookieJar(this)).build();
        this.owner = owner;
        this.state = new ServiceState();
    }

    /**
     * Whether refreshing the service token has failed.
     */
    public final boolean hasTokenRefreshFailed() {
        return state != null && state.state == ManagerState.STATE_FAILED;
    }

    /**
     * stateTime changes only on a transition into READY from another state. Example: READY at
     * t=1000 followed by setState(READY, 5000) keeps 1000, whereas going STALE and then READY at
     * 5000 stores 5000.
     */
    private void setState(int newState, long stateTime) {
        int prevState = state.state;
        state.state = newState;
        if (prevState != ManagerState.STATE_READY) {
            if (newState == ManagerState.STATE_READY) {
                state.stateTime = stateTime;
            }
        }
    }

    public final void onTokenRefreshed(TokenResult result) {
        // While REFRESHING, any refresh outcome is discarded: queued calls fail and the state
        // stays REFRESHING.
        if (state.state == ManagerState.STATE_REFRESHING) {
            drainPendingRequests(true);
            return;
        }
        if (result != null && result.refreshed) {
            Logger.info("VRRequestManager service token refreshed successfully");
            setState(ManagerState.STATE_READY, System.currentTimeMillis());
            drainPendingRequests(false);
        } else {
            Logger.info("VRRequestManager service token refreshed failed");

            // On failure the queued calls are failed first; then the state becomes FAILED and the
            // modifier is cancelled, so later routeRequest calls fail at once.
            drainPendingRequests(true);
            setState(ManagerState.STATE_FAILED, 0);
            notifyAccountException();
        }
    }

    public final void invalidateToken() {
        // After this, requests fail with REQUEST_ERROR until setServerCallModifier installs a
        // modifier and restores READY.
        drainPendingRequests(true);
        setState(ManagerState.STATE_REFRESHING, 0);
        if (serverCallModifier != null) {
            serverCallModifier.close();
        }
    }

    public ServerCallModifier getServerCallModifier() {
        return serverCallModifier;
    }

    public final <T extends VRBaseResponse> void routeRequest(ApiRequest<T> request) {
        if (request == null) {
            return;
        }

        BaseApiCall<T> call = null;
        switch (request.getServerVersion()) {
            case SERVER_V2:
                call = new SignedApiCall<>(request, owner, owner, RequestDispatcher.nextRequestId());
                break;
            case SERVER_V3:
                call = new RetryableRequest<>(this, request, owner, owner, RequestDispatcher.nextRequestId());
                break;
            default:
                break;
        }

        if (call != null) {
            if (call.getRequestType() == ApiRequest.ServerVersion.SERVER_V2) {
                executeRequest(call);
            } else {
                // READY sends the call at once, without the age check that handleRequest performs.
                // STALE queues the call behind the pending refresh. FAILED cancels the modifier
                // again and then falls through to default, so FAILED, UNINITIALIZED and REFRESHING
                // all fail the call with REQUEST_ERROR.
                switch (state.state) {
                    case ManagerState.STATE_READY:
                        executeRequest(call);

                        break;
                    case ManagerState.STATE_STALE:
                        queueRequest(call);
                        break;
                    case ManagerState.STATE_FAILED:
                        notifyAccountException();
                    default:
                        Logger.info("VRRequestManager #" + call.getCallId() + " service data is not ready");
                        call.setErrorCode(ApiErrorCode.REQUEST_ERROR);
                        call.getDispatcher().dispatch(call);

                        break;
                }
            }
        } else {
            Logger.info("VRRequestManager not supported api request type : " + request.getServerVersion());
        }
    }

    private <T extends VRBaseResponse> void executeRequest(BaseApiCall<T> call) {
        // Mirrors the V2 branch of RequestDispatcher.dispatch, but sends through this manager's
        // cookie-aware client. A prepare failure is reported as TIMEOUT_ERROR through the call's
        // own dispatcher.
        if (call.prepare()) {
            Request httpRequest = call.buildRequest();
            Logger.debug("VRRequestManager #" + call.getCallId() + " " + httpRequest.method() + " " + httpRequest.url());
            Logger.info("VRRequestManager #" + call.getCallId() + "  execute call");
            Call newCall = httpClient.newCall(httpRequest);
            newCall.enqueue(call);
        } else {
            Logger.info("VRRequestManager #" + call.getCallId() + " fails to build URL");
            call.setErrorCode(ApiErrorCode.TIMEOUT_ERROR);
            call.getDispatcher().dispatch(call);
        }
    }

    private <T extends VRBaseResponse> void queueRequest(BaseApiCall<T> call) {
        this.pendingRequests.add(call);
    }

    /**
     * With ignore=true every queued call fails with REQUEST_ERROR; with false each one is
     * executed, oldest first. Either way the queue ends empty.
     */
    private void drainPendingRequests(boolean ignore) {
        if (pendingRequests.isEmpty()) {
            return;
        }

        Iterator iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            BaseApiCall call = (BaseApiCall) iterator.next();
            if (!ignore) {
                executeRequest(call);
            } else {
                call.setErrorCode(ApiErrorCode.REQUEST_ERROR);
                call.getDispatcher().dispatch(call);
            }
            iterator.remove();
        }
    }

    /**
     * Posts a TokenResult that is not refreshed, so unless the state is REFRESHING,
     * onTokenRefreshed takes its failure branch: queued calls fail, the state becomes FAILED and
     * the modifier is cancelled.
     */
    public final void requestTokenRefresh() {
        owner.handleServiceTokenExpires(new TokenResult(false));
    }

    /**
     * @return true if the request will be dispatched, false if fails.
     */
    public final <T extends VRBaseResponse> boolean handleRequest(BaseApiCall<T> call) {
        boolean willCall = true;
        switch (state.state) {
            case ManagerState.STATE_READY:
                // Math.abs makes a clock moved backwards count as age too, and TimeUnit.toSeconds
                // yields whole seconds, which are compared with 20. Example: stateTime 0 after
                // setServerCallModifier gives an age of decades, so a refresh starts, while a time
                // set 10 s ago lets the call execute at once.
                long timeDiff = Math.abs(System.currentTimeMillis() - state.stateTime);

                long minutesDiff = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
                Logger.debug("VRRequestManager  timeDiff : " + timeDiff + " currentTime: " + System.currentTimeMillis() + " serviceDataTime: " + state.stateTime);
                if (minutesDiff > 20) {
                    // Token expires, refresh first.
                    queueRequest(call);
                    call.getTag();

                    ServerCallModifier.StatusListener listener = new ServerCallModifier.StatusListener() {
                        @Override
                        public void onChanged(boolean refreshed) {
                            owner.handleServiceTokenExpires(new TokenResult(refreshed));
                        }
                    };
                    Logger.info("VRRequestManager start to refresh service token");
                    willCall = false;
                    if (serverCallModifier == null) {
                        Logger.info("VRRequestManager refresh service token : serverCallModifier is null");
                        willCall = false;
                    } else {
                        // Going STALE before the refresh starts makes requests that arrive
                        // meanwhile queue up instead of starting another refresh.
                        setState(ManagerState.STATE_STALE, 0);
                        serverCallModifier.setStatusListener(listener);
                        willCall = true;
                    }

                    if (!willCall) {
                        call.setErrorCode(ApiErrorCode.REQUEST_ERROR);
                    }

                    return willCall;
                }

                executeRequest(call);

                break;

            // A queued call still reports true, since it will be sent or failed once the refresh
            // outcome arrives.
            case ManagerState.STATE_STALE:
                queueRequest(call);

                break;
            default:
                call.setErrorCode(ApiErrorCode.REQUEST_ERROR);
                willCall = false;
        }

        return willCall;
    }

    private void notifyAccountException() {
        Logger.info("VRRequestManager service token refreshed failed - notify account exception");
        if (serverCallModifier != null) {
            serverCallModifier.cancel();
        }
    }

    public static final class TokenResult {
        public boolean refreshed = false;

        public TokenResult(boolean refreshed) {
            this.refreshed = refreshed;
        }
    }

    static final class ManagerState {

        protected ManagerState() {
        }

        public static final int STATE_UNINITIALIZED = 1;
        public static final int STATE_READY = 2;
        public static final int STATE_STALE = 3;
        public static final int STATE_FAILED = 4;
        public static final int STATE_REFRESHING = 5;
    }

    static final class ServiceState {

        public int state = ManagerState.STATE_UNINITIALIZED;
        public long stateTime = 0;
    }
}
