/*
 * Gson target for the router asset: each scheme lists modules, and each module pairs a URI host
 * with a controller class name.
 */
package com.mi.dlabs.vr.vrbiz.router;

import java.util.List;

public class RouterModel {
    public List<RoutersBean> routers;

    public static class RoutersBean {
        public String protocol;
        public List<ModulesBean> modules;

        public static class ModulesBean {
            public String module;
            public String controller;
        }
    }
}
