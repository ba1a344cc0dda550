/*
 * Opens screens from URI strings. A single instance, created on the first getDefault call, reads
 * the router.map asset with Gson into a scheme-to-host-to-class-name table. route looks up the
 * scheme. Known schemes go to jumpTo, which resolves the host to a class and turns each query pair
 * into a typed Bundle entry using the class's RouterArguments annotation, which is parsed once per
 * scheme and class and then cached. jumpTo then starts the class if it is an Activity. Other
 * schemes beginning with "http" open the web view, and exceptions are logged rather than thrown to
 * the caller.
 */
package com.mi.dlabs.vr.vrbiz.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.webview.VRWebViewActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VRRouter {
    private static final String SPLITTER = "-";
    private static final String ROUTER_FILE = "router.map";
    /**
     * Boxed types a RouterArgument may declare. Each has a matching Bundle putter in jumpTo, and
     * any other declared type falls back to String.
     */
    private static final List<Class> SUPPORTED_DATA_TYPE = Arrays.asList(String.class, Integer.class, Long.class, Float.class, Double.class);
    /** 透传上层页面的来源(若有需要) **/
    private static final String PREFIX_SOURCE = "source";
    /**
     * This is a prefix test, so both http and https schemes reach the web view when they are not
     * in the router table.
     */
    private static final String SCHEMA_WEB = "http";

    /**
     * Maps scheme to (host to fully qualified controller class name) and is filled once in init.
     */
    private Map<String, Map<String, String>> mRouterMap = null;
    /**
     * Cache of parsed argument specs keyed "scheme-className". Classes without a RouterArguments
     * annotation are never stored here.
     */
    private Map<String, Map<String, Param>> mParamMap;

    /**
     * Holder idiom: the instance, and with it the asset read, is created when getDefault first
     * touches this class, so AppContextHolder must hold a context by then.
     */
    static class Internal {
        public static VRRouter sInstance = new VRRouter();

        private Internal() {
        }
    }

    private VRRouter() {
        init();
    }

    public static VRRouter getDefault() {
        return Internal.sInstance;
    }

    /**
     * Duplicate protocols or module names in the asset overwrite earlier ones. Controller names
     * are trimmed so stray spaces do not break Class.forName. If the asset cannot be read, the
     * error is logged and both maps remain null.
     */
    private void init() {
        try (InputStreamReader is = new InputStreamReader(AppContextHolder.getContext().getAssets().open(ROUTER_FILE))) {
            RouterModel routerModel = new Gson().fromJson(is, RouterModel.class);
            mRouterMap = new HashMap<>(routerModel.routers.size());
            mParamMap = new HashMap<>();
            for (RouterModel.RoutersBean routers : routerModel.routers) {
                Map<String, String> moduleMap = new HashMap<>(routers.modules.size());
                for (RouterModel.RoutersBean.ModulesBean module : routers.modules) {
                    moduleMap.put(module.module, module.controller.trim());
                }
                mRouterMap.put(routers.protocol, moduleMap);
            }

        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns parameter name to Param for the target, or null when the class has no
     * RouterArguments annotation; in that case the annotation is read again on every call.
     * Arguments with an empty name are dropped, unsupported types become String, and an empty
     * alias means the name itself is the Bundle key.
     */
    private Map<String, Param> parseTargetClass(String schema, String targetClassName) throws ClassNotFoundException {
        Map<String, Param> m;
        // parsed arguments are cached per scheme and target class
        String hashKey = schema + SPLITTER + targetClassName;
        if (mParamMap.containsKey(hashKey)) {
            m = mParamMap.get(hashKey);
        } else {
            RouterArguments routerArguments = Class.forName(targetClassName).getAnnotation(RouterArguments.class);
            if (routerArguments == null) {
                m = null;
            } else {
                m = new HashMap<>();
                for (RouterArgument argument : routerArguments.args()) {
                    String name = argument.name();
                    if (!TextUtils.isEmpty(name)) {
                        Param param = new Param();
                        param.type = SUPPORTED_DATA_TYPE.contains(argument.type()) ? argument.type() : String.class;
                        param.alias = TextUtils.isEmpty(argument.alias()) ? name : argument.alias();
                        m.put(name, param);
                    }
                }
                mParamMap.put(hashKey, m);
            }
        }
        return m;
    }

    /**
     * Example: if the target declares id as Long with alias "videoId", the query "id=42&title=x"
     * yields videoId=42L plus title="x" as a String. A value that does not parse as its declared
     * number type throws NumberFormatException, which aborts the jump before any activity starts.
     */
    private void jumpTo(Context context, URI uri, String source) throws ClassNotFoundException {
        String targetClassName = mRouterMap.get(uri.getScheme()).get(uri.getHost());

        Class targetClass = Class.forName(targetClassName);

        String query = uri.getQuery();
        Bundle arguments = new Bundle();
        Param param;
        Class type;
        // look up parameters details
        Map<String, Param> itemParamMap = parseTargetClass(uri.getScheme(), targetClassName);
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("&");
            for (String paramDesc : params) {
                // Pairs without "=" or with an empty value are skipped. For "a=b=c" only "b" is
                // kept as the value.
                String[] item = paramDesc.split("=");
                if (item.length < 2) {
                    continue;
                }
                type = String.class;
                String key = item[0];
                // Undeclared parameters pass through as Strings under their own name.
                if (itemParamMap != null && itemParamMap.containsKey(item[0])) {
                    param = itemParamMap.get(item[0]);
                    type = param.type;
                    key = param.alias;
                }
                if (type.equals(String.class)) {
                    arguments.putString(key, item[1]);
                } else if (type.equals(Integer.class)) {
                    arguments.putInt(key, new Integer(item[1]));
                } else if (type.equals(Long.class)) {
                    arguments.putLong(key, new Long(item[1]));
                } else if (type.equals(Float.class)) {
                    arguments.putFloat(key, new Float(item[1]));
                } else if (type.equals(Double.class)) {
                    arguments.putDouble(key, new Double(item[1]));
                }
            }
        }
        // The caller's source is forwarded only when the target declares a "source" argument, and
        // it is stored under that argument's alias.
        if (!TextUtils.isEmpty(source) && itemParamMap != null && itemParamMap.containsKey(PREFIX_SOURCE)) {
            arguments.putString(itemParamMap.get(PREFIX_SOURCE).alias, source);
        }
        // IRouteHost is checked first, so a class that is both a route host and an Activity is not
        // started.
        if (IRouteHost.class.isAssignableFrom(targetClass)) {
            // route hosts are not started here
        } else if (Activity.class.isAssignableFrom(targetClass)) {
            // start generic activity
            Intent intent = new Intent(context, targetClass);
            intent.putExtras(arguments);
            context.startActivity(intent);
        } else {
            throw new RuntimeException("unsupported target class");
        }
    }

    /**
     * Any exception, such as an unknown scheme, bad URI syntax or a failed jump, is logged and
     * swallowed, so the caller gets no signal.
     */
    public void route(Context context, String uriString) {
        try {
            URI uri = new URI(uriString);
            String schema = uri.getScheme();

            if (mRouterMap.containsKey(schema)) {
                jumpTo(context, uri, null);
            } else if (schema.startsWith(SCHEMA_WEB)) {
                // Web URIs are passed whole to the web view and are not parsed for router
                // arguments.
                VRWebViewActivity.start(context, uriString, null);
            } else {
                throw new UndefinedRouterSpecException("undefined scheme: " + (null == schema ? "null" : schema));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Works like the two-argument form but passes source on to jumpTo. The web-view branch still
     * receives null for it.
     */
    public void route(Context context, String uriString, String source) {
        try {
            URI uri = new URI(uriString);
            String schema = uri.getScheme();

            if (mRouterMap.containsKey(schema)) {
                jumpTo(context, uri, source);
            } else if (schema.startsWith(SCHEMA_WEB)) {
                VRWebViewActivity.start(context, uriString, null);
            } else {
                throw new UndefinedRouterSpecException("undefined scheme: " + (null == schema ? "null" : schema));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Parsed form of one RouterArgument: the Bundle value type and the key the value is stored
     * under.
     */
    static class Param {
        public Class<?> type;
        public String alias;

        private Param() {
        }
    }
}
