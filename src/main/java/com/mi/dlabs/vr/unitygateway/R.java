package com.mi.dlabs.vr.unitygateway;

public final class R {

    public static final class string {
        public static final int app_name=0x7f080165;
        public static final int bridge_get_download_url_error=0x7f0801aa;
        public static final int bridge_insert_db_error=0x7f0801ab;
        public static final int bridge_insufficient_space_tip=0x7f0801ac;
    }

    public static final class layout {
        public static final int default_notification;

        static {
            default_notification=0x7f04005a;
        }
    }

    public static final class id {
        public static final int text;
        public static final int title;

        static {
            text=0x7f0e0163;
            title=0x7f0e0063;
        }
    }

    public static final class drawable {
        public static final int noti_bg=0x7f02014f;
        public static final int noti_bg_l0=0x7f020150;
        public static final int noti_bg_l1=0x7f020151;
    }
}
