package com.mi.dlabs.vr.unity;

public final class R {

    public static final class style {
        public static final int UnityThemeSelector=0x7f0a0031;
        public static final int UnityThemeSelector_Translucent=0x7f0a01b3;
    }

    public static final class string {
        public static final int app_name=0x7f080165;
        public static final int bridge_get_download_url_error=0x7f0801aa;
        public static final int bridge_insert_db_error=0x7f0801ab;
        public static final int bridge_insufficient_space_tip=0x7f0801ac;
    }

    public static final class drawable {
        public static final int app_banner=0x7f02005b;
        public static final int app_icon=0x7f020065;
    }
}
