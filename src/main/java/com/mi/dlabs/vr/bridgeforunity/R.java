package com.mi.dlabs.vr.bridgeforunity;

public final class R {

    public static final class string {
        public static final int bridge_get_download_url_error = 2131231146;
        public static final int bridge_insert_db_error = 2131231147;
        public static final int bridge_insufficient_space_tip = 2131231148;
        public static final int app_name = 2131231077;
    }
}
