/*
 * Front door for API requests: sendRequest first tries the request's cache on an RxJava io thread,
 * delivers a hit through DeliverResultTask, and otherwise routes the request by server version. V2
 * requests become signed OkHttp calls sent straight from here. V3 requests are posted to a
 * ManagedDispatcher, whose single HandlerThread serialises RequestManager work: routing, token
 * results, resets and response parsing. Result callbacks run on the main looper for auth-required
 * calls and on the network pool otherwise. Every ManagedDispatcher this instance creates shares
 * its one OkHttpClient and its one dispatcher thread.
 */
package com.mi.dlabs.vr.commonbiz.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.code.call.ApiCallDispatcher;
import com.mi.dlabs.vr.commonbiz.api.code.call.ApiCallListener;
import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;
import com.mi.dlabs.vr.commonbiz.api.code.call.SignedApiCall;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Util;

public class RequestDispatcher implements ApiCallListener, ApiCallDispatcher {

    private static long requestSequence = 0;
    private final OkHttpClient httpClient;
    private final DispatcherThread dispatcherThread;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ManagedDispatcher dispatcher = null;

    public RequestDispatcher() {
        ThreadFactory threadFactory = Util.threadFactory("OkHttp Dispatcher", false);
        // Because the LinkedBlockingQueue is unbounded, ThreadPoolExecutor never grows past its
        // core size, so at most 6 OkHttp calls run at once and the rest wait in the queue. The
        // large maximum and the 60-second keep-alive therefore have no effect.
        Dispatcher dispatcher = new Dispatcher(new ThreadPoolExecutor(6, 2147483647, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory));
        httpClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(this))
                .build();

        // The thread must be started before ManagedDispatcher is built, because that constructor
        // takes the thread's Looper to create its handler, and HandlerThread.getLooper returns
        // null for a thread that has not been started.
        dispatcherThread = new DispatcherThread();
        dispatcherThread.start();
        this.dispatcher = new ManagedDispatcher(dispatcherThread, mainHandler, httpClient);
    }

    /**
     * Dispatches the request, serving a cached response when one is available.
     */
    public final <T extends VRBaseResponse> void sendRequest(final ApiRequest<T> request) {
        if (request == null) {
            return;
        }

        // The cache lookup runs on an RxJava io thread, so the caller never waits on
        // loadFromCache. A non-null cached response skips the network path here, although
        // DeliverResultTask may resend the request afterwards.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (request.hasCacheManager()) {
                    VRBaseResponse response = request.loadFromCache();
                    if (response != null) {
                        dispatchCachedResult(request, response);

                        return;
                    }
                }

                dispatch(request);
            }
        });
    }

    /**
     * Listener hook for V2 calls built in dispatch(ApiRequest), which pass this dispatcher as
     * their listener. Parsing runs on whichever thread invokes it, not on the dispatcher thread.
     */
    @Override
    public final <T extends VRBaseResponse> void onComplete(BaseApiCall<T> event) {
        if (event != null) {
            event.parseResponse();
        }
    }

    /**
     * Auth-required calls deliver on the main looper and all others on the network pool. A null
     * event is ignored.
     */
    @Override
    public final <T extends VRBaseResponse> void dispatch(BaseApiCall<T> event) {
        if (event != null) {
            RequestCallbackTask task = new RequestCallbackTask(this, event);
            if (event.isAuthRequired()) {
                mainHandler.post(task);
            } else {
                ThreadPools.submitNetwork(task);
            }
        }
    }

    private <T extends VRBaseResponse> void dispatchCachedResult(final ApiRequest<T> request, final VRBaseResponse response) {
        if (request == null) {
            return;
        }

        Logger.debug("VRRequestDispatcher dispatchCachedResult: " + request.getPath());
        DeliverResultTask runnable = new DeliverResultTask(this, request, response);
        if (request.isCacheEnabled()) {
            mainHandler.post(runnable);
        } else {
            ThreadPools.submitNetwork(runnable);
        }
    }

    <T extends VRBaseResponse> void dispatch(ApiRequest<T> request) {
        if (request == null) {
            return;
        }

        // V3 requests are handed to the current ManagedDispatcher, which queues them on the
        // dispatcher thread. V2 requests skip token management entirely and are signed and sent
        // here.
        switch (request.getServerVersion()) {
            case SERVER_V3:
                if (dispatcher != null) {
                    dispatcher.sendRequest(request);
                }

                break;
            case SERVER_V2:
                // This dispatcher serves as both listener and result dispatcher, so parsing goes
                // through onComplete above and results go through dispatch(BaseApiCall).
                BaseApiCall<T> call = new SignedApiCall<>(request, this, this, nextRequestId());
                if (call.prepare()) {
                    final Request httpRequest = call.buildRequest();
                    Logger.info("VRRequestDispatcher #" + call.getCallId() + " " + httpRequest.method() + " " + httpRequest.url());
                    Call newCall = httpClient.newCall(httpRequest);
                    newCall.enqueue(call);
                } else {
                    Logger.info("VRRequestDispatcher #" + call.getCallId() + " fails to build URL");
                    // A call whose prepare step fails never reaches the network. It is reported as
                    // TIMEOUT_ERROR through the normal result path, so callers still receive a
                    // callback.
                    call.setErrorCode(ApiErrorCode.TIMEOUT_ERROR);
                    dispatch(call);
                }

                break;
            default:
                Logger.info("VRRequestDispatcher not supported api request type : " + request.getServerVersion());
        }
    }

    public final boolean hasTokenRefreshFailed() {
        // Reflects only the current ManagedDispatcher. After resetDispatcher the fresh manager
        // starts uninitialised, so this returns false again.
        return dispatcher != null ? dispatcher.hasTokenRefreshFailed() : false;
    }

    public final void setServerCallModifier(ServerCallModifier serverCallModifier) {
        if (dispatcher != null) {
            // The modifier is applied on the dispatcher thread, where it also moves the manager to
            // READY. The handler ignores a null modifier.
            Message message = dispatcher.messageHandler.obtainMessage(ManagedDispatcher.MSG_SERVER_CALL_MODIFIER, serverCallModifier);
            dispatcher.messageHandler.sendMessage(message);
        }
    }

    /**
     * Order matters: the old dispatcher is first told to invalidate, which fails its queued calls
     * and closes its modifier. Only then does a fresh one replace it, with an uninitialised
     * RequestManager and no modifier. Until setServerCallModifier runs again, V3 requests fail
     * with REQUEST_ERROR. Both dispatchers share one looper, so the old invalidate message is
     * handled in order with new work.
     */
    public final void resetDispatcher() {
        if (dispatcher != null) {
            dispatcher.requestReset();
        }

        dispatcher = new ManagedDispatcher(dispatcherThread, mainHandler, httpClient);
    }

    /**
     * Synchronized on the class, so concurrent callers never receive the same id. Once
     * Long.MAX_VALUE has been handed out, the counter restarts at 0 instead of wrapping to
     * negative values.
     */
    public static synchronized long nextRequestId() {
        long sequence = requestSequence++;
        if (sequence == Long.MAX_VALUE) {
            requestSequence = 0;
        }

        return sequence;
    }

    public final OkHttpClient newHttpClient() {
        return httpClient.newBuilder().build();
    }

    public final OkHttpClient.Builder newHttpClientBuilder() {
        // A builder preset with this client's configuration; changes made to it
        // don't affect the shared client.
        return httpClient.newBuilder();
    }

    /**
     * Background-priority HandlerThread whose looper runs the messages of every ManagedDispatcher
     * created by this RequestDispatcher.
     */
    static final class DispatcherThread extends HandlerThread {

        DispatcherThread() {
            super("dispatcher", Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Moves V3 work onto the dispatcher thread: the public entry points only post messages, and
     * DispatcherHandler then calls into the RequestManager. As a result, the manager's queue and
     * state are touched on that thread for these paths. Call results go to the main handler or the
     * network pool.
     */
    public static final class ManagedDispatcher implements ApiCallListener, ApiCallDispatcher {

        private final Handler callbackHandler;
        private final Handler messageHandler;
        private final RequestManager manager;

        private static final int MSG_SEND_REQUEST = 1;
        private static final int MSG_TOKEN_REFRESHED = 2;
        private static final int MSG_TOKEN_INVALIDATE = 3;
        private static final int MSG_PARSE_RESPONSE = 4;
        private static final int MSG_SERVER_CALL_MODIFIER = 6;

        private ManagedDispatcher(DispatcherThread thread, Handler callbackHandler, OkHttpClient httpClient) {
            this.manager = new RequestManager(this, httpClient);
            this.callbackHandler = callbackHandler;
            this.messageHandler = new DispatcherHandler(thread.getLooper(), this);
        }

        public boolean hasTokenRefreshFailed() {
            return manager.hasTokenRefreshFailed();
        }

        public <T extends VRBaseResponse> void sendRequest(ApiRequest<T> request) {
            Message message = messageHandler.obtainMessage(MSG_SEND_REQUEST, request);
            messageHandler.sendMessage(message);
        }

        <T extends VRBaseResponse> void routeRequest(ApiRequest<T> request) {
            manager.routeRequest(request);
        }

        /**
         * Posted by the token status listener and by RequestManager.requestTokenRefresh from any
         * thread. The result is applied later, on the dispatcher thread, through
         * reassignServiceToken.
         */
        public void handleServiceTokenExpires(RequestManager.TokenResult result) {
            Message message = messageHandler.obtainMessage(MSG_TOKEN_REFRESHED, result);
            messageHandler.sendMessage(message);
        }

        public void reassignServiceToken(RequestManager.TokenResult result) {
            manager.onTokenRefreshed(result);
        }

        /**
         * Response parsing for V3 calls is moved onto the dispatcher thread instead of the
         * caller's thread.
         */
        @Override
        public <T extends VRBaseResponse> void onComplete(BaseApiCall<T> event) {
            Message message = messageHandler.obtainMessage(MSG_PARSE_RESPONSE, event);
            messageHandler.sendMessage(message);
        }

        @Override
        public <T extends VRBaseResponse> void dispatch(BaseApiCall<T> event) {
            if (event != null) {
                FailureCallbackTask task = new FailureCallbackTask(this, event);
                if (event.isAuthRequired()) {
                    callbackHandler.post(task);
                } else {
                    ThreadPools.submitNetwork(task);
                }
            }
        }

        /**
         * Asynchronous: the invalidation waits behind messages already posted, so requests sent
         * before the reset are routed first.
         */
        public void requestReset() {
            Message message = messageHandler.obtainMessage(MSG_TOKEN_INVALIDATE);
            messageHandler.sendMessage(message);
        }

        final void invalidateToken() {
            manager.invalidateToken();
        }

        static final class DispatcherHandler extends Handler {
            private final ManagedDispatcher owner;

            public DispatcherHandler(Looper looper, ManagedDispatcher owner) {
                super(looper);
                this.owner = owner;
            }

            /**
             * Runs on the dispatcher thread. Each payload is cast to the type its sender posted,
             * and unknown codes are ignored.
             */
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEND_REQUEST:
                        ApiRequest request = (ApiRequest) msg.obj;
                        this.owner.routeRequest(request);
                        break;
                    case MSG_TOKEN_REFRESHED:
                        RequestManager.TokenResult result = (RequestManager.TokenResult) msg.obj;
                        this.owner.reassignServiceToken(result);
                        break;
                    case MSG_TOKEN_INVALIDATE:
                        this.owner.invalidateToken();
                        break;
                    case MSG_PARSE_RESPONSE:
                        BaseApiCall call = (BaseApiCall) msg.obj;
                        call.parseResponse();
                        break;
                    case MSG_SERVER_CALL_MODIFIER:
                        ServerCallModifier modifier = (ServerCallModifier) msg.obj;
                        if (modifier != null) {
                            this.owner.manager.setServerCallModifier(modifier);
                        }
                        break;
                }
            }
        }
    }
}
