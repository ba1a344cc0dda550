package com.mi.dlabs.vr.thor.video;

import static com.mi.dlabs.vr.thor.app.StoreJobsTest.awaitText;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.catalogueItem;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.host;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.opened;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.route;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.tap;
import static com.mi.dlabs.vr.thor.app.StoreJobsTest.text;

import android.app.Activity;

import com.bumptech.glide.CommonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppDownloadListActivity;
import com.mi.dlabs.vr.thor.ui.activity.TopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's video jobs and the app download list, through the app's router and screens and the
 * API stand-in: a video's detail, a video list, a topic, a zone, all zones, the video top list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStoreJobsTest {

    @Test
    public void tappingAVideoInAZoneOpensItsDetail() throws Exception {
        // The first id in zone 401's videos array picks the video whose name and duration the
        // detail screen must show.
        JsonObject zone = catalogueItem("zones", 401);
        JsonObject video = catalogueItem("videos", zone.getAsJsonArray("videos").get(0).getAsLong());
        // route opens the screen from the link and hands it back typed as ZoneVideoListActivity.
        ZoneVideoListActivity list = route("mivr://zonevideolist?id=401", ZoneVideoListActivity.class);
        // The view found showing the video's name is the one tap clicks.
        tap(awaitText(list, text(video, "name")));
        // The phone app shows a video's detail from the listed item it hands over.
        VideoDetailInfoActivity detail = opened(list, VideoDetailInfoActivity.class);
        awaitText(detail, text(video, "name"));
        // The expected text is the catalogue duration passed through CommonUtils.formatSeconds, so
        // the screen must format it the same way.
        awaitText(detail, CommonUtils.formatSeconds(video.get("duration").getAsInt()));
    }

    @Test
    public void videoListTopicZoneAndAllZonesOpenWithTheCataloguesData() throws Exception {
        VideoMoreListActivity more = route("mivr://videolist?id=802", VideoMoreListActivity.class);
        // Lists and topics keep video ids under items, while zones keep them under videos. Only
        // the first entry is checked in each case.
        JsonElement newest = catalogueItem("lists", 802).getAsJsonArray("items").get(0);
        awaitText(more, text(catalogueItem("videos", newest.getAsLong()), "name"));

        JsonObject topic = catalogueItem("topics", 502);
        VideoSpecialTopicActivity special = route("mivr://videotopic?id=502", VideoSpecialTopicActivity.class);
        awaitText(special, text(catalogueItem("videos", topic.getAsJsonArray("items").get(0).getAsLong()), "name"));

        JsonObject zone = catalogueItem("zones", 402);
        ZoneVideoListActivity zoneList = route("mivr://zonevideolist?id=402", ZoneVideoListActivity.class);
        awaitText(zoneList, text(catalogueItem("videos", zone.getAsJsonArray("videos").get(0).getAsLong()), "name"));

        // The all-zones screen is checked only for zone 401's name.
        VideoAllZonesActivity zones = route("mivr://allzones", VideoAllZonesActivity.class);
        awaitText(zones, text(catalogueItem("zones", 401), "name"));
    }

    @Test
    public void theZoneListHelperOpensTheZonesVideos() throws Exception {
        JsonObject zone = catalogueItem("zones", 402);
        VideoAllZonesActivity zones = route("mivr://allzones", VideoAllZonesActivity.class);
        // Opens the zone through the static helper from the all-zones screen instead of a link.
        // opened then picks up the activity that screen started.
        ZoneVideoListActivity.open(zones, 402);
        ZoneVideoListActivity zoneList = opened(zones, ZoneVideoListActivity.class);
        awaitText(zoneList, text(catalogueItem("videos", zone.getAsJsonArray("videos").get(0).getAsLong()), "name"));
    }

    @Test
    public void theVideoTopListRanksByPlays() throws Exception {
        TopListActivity top = route("mivr://toplist", TopListActivity.class);
        // The video tab is chosen by clicking the view that shows its label, once that label has
        // appeared.
        awaitText(top, top.getString(R.string.top_list_video_tab)).performClick();
        // Northern Lights has the most plays.
        awaitText(top, text(catalogueItem("videos", 201), "name"));
    }

    @Test
    public void theDownloadListShowsAGiftPacksApps() throws Exception {
        // The first item of gift pack 701 is an app id, looked up in apps for the expected name.
        AppDownloadListActivity list = route("mivr://appdownloadlist?id=701", AppDownloadListActivity.class);
        JsonElement first = catalogueItem("giftPacks", 701).getAsJsonArray("items").get(0);
        awaitText(list, text(catalogueItem("apps", first.getAsLong()), "name"));
    }

    @Test
    public void theDownloadListOpenedDirectlyShowsTheSamePack() throws Exception {
        // The static starter needs an activity to start from, unlike a link, so host() supplies
        // one.
        Activity host = host();
        // The 2 is passed through unchanged. Opened directly, the list must show the same first
        // app as the routed test.
        AppDownloadListActivity.startAppDownloadListActivity(host, 701, 2);
        JsonElement first = catalogueItem("giftPacks", 701).getAsJsonArray("items").get(0);
        awaitText(opened(host, AppDownloadListActivity.class), text(catalogueItem("apps", first.getAsLong()), "name"));
    }
}
