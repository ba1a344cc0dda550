package com.mi.dlabs.vr.bridgeforunity;

public interface Constants {
    int SOURCE_TYPE_VIDEO = 0;
    int SOURCE_TYPE_APP = 1;
    int SOURCE_TYPE_DESKTOP = 2;

    /**
     * This lies outside the 0..11 range of real content types, so a new type must not reuse -1.
     */
    int CONTENT_TYPE_UNDEFINED = -1;

    int CONTENT_TYPE_MAIN_TAB = 0;
    int CONTENT_TYPE_BANNER = 1;
    int CONTENT_TYPE_AGGREGATION = 2;
    int CONTENT_TYPE_ZONE = 3;
    int CONTENT_TYPE_CONTENT_CATEGORY = 4;
    int CONTENT_TYPE_RESOURCE = 5;
    int CONTENT_TYPE_RESOURCE_VIDEO = 6;
    int CONTENT_TYPE_RESOURCE_APP = 7;
    int CONTENT_TYPE_ENTRY_ICON = 8;
    int CONTENT_TYPE_ALL_ZONE = 9;
    int CONTENT_TYPE_ALL_CATEGORIES = 10;
    int CONTENT_TYPE_SPECIAL_TOPIC = 11;
}
