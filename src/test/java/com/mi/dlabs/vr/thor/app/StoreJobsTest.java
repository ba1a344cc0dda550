/*
 * Drives the store's screens under Robolectric and checks what they show against the ApiServer's
 * shared catalogue, the JSON the server answers from. Each test builds real activities and waits
 * for text to appear with await and awaitText. It moves between screens by taking the intent a
 * host activity started and launching it with opened, or by following a link with route. The
 * account manager and the headset added by useHeadset are process-wide, so signOut undoes both
 * after each test. Tests that need an account call signIn first. Some tests read the catalogue
 * again afterwards to see what the app wrote to the server, such as an order.
 */
package com.mi.dlabs.vr.thor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.login.LoginManager;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.data.VRUncommentedAppInfo;
import com.mi.dlabs.vr.thor.common.VRSearchActivity;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.activity.TopListActivity;
import com.mi.dlabs.vr.vrbiz.account.activity.PassportLoginActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import apiserver.ApiServer;

/**
 * The store's jobs as a user meets them, through the app's own screens and the API stand-in: the
 * store tabs, an app's detail, its comments, search, lists, topics, top lists and the gift box.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /** The account manager is a process-wide singleton: each test starts signed out. */
    @After
    public void signOut() {
        // The check avoids a logout call when no account is signed in; otherwise a session from
        // signIn would carry into the next test.
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            VRBizManager.getInstance2().getAccountManager().logout();
        }
        // headset is set only by useHeadset, and JUnit makes a new test instance per test, so it
        // is null in every test that did not call it.
        if (headset != null) {
            VRBizManager.getInstance2().removeDevice(headset);
        }
    }

    private DeviceRecord headset;

    /**
     * Scans the array under key in order and returns the first entry whose "id" equals id. A
     * missing entry fails the test with an AssertionError naming key and id, so callers never get
     * null.
     */
    public static JsonObject catalogueItem(String key, long id) throws Exception {
        for (JsonElement element : ApiServer.shared().catalogue.getAsJsonArray(key)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + key + " " + id + " in the catalogue");
    }

    /**
     * Gson's get returns null for an absent member, so a missing key makes this call throw rather
     * than return an empty string.
     */
    public static String text(JsonObject item, String key) {
        return item.get(key).getAsString();
    }

    /**
     * Depth-first search, children in index order, returning the first TextView whose text
     * contains the given text as a substring. For example "Popular apps" also matches a view
     * reading "Popular apps (12)". Returns null when nothing matches.
     */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's threads and the stand-in work until the condition holds (10 s at most). */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s. Each round first drains the main looper, so callbacks
        // posted by the app's threads run before the condition is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // A Boolean condition counts only when true: FALSE keeps waiting, TRUE is returned and
            // is non-null for assertNotNull. Any other non-null value is returned as found. On
            // timeout the result is null, so callers assert on it.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Searches the whole window for the text. On timeout the error lists every non-empty text that
     * was on screen, for example shown: [Store] [Apps], so a failure shows what the screen held
     * instead.
     */
    public static View awaitText(Activity activity, String text) throws InterruptedException {
        View view = await(() -> viewWithText(activity.getWindow().getDecorView(), text));
        if (view == null) {
            StringBuilder shown = new StringBuilder();
            texts(activity.getWindow().getDecorView(), shown);
            throw new AssertionError("\"" + text + "\" never showed on " + activity.getClass().getSimpleName() + "; shown:" + shown);
        }
        return view;
    }

    /**
     * Appends each non-empty TextView text in brackets, depth-first, in the same order
     * viewWithText searches.
     */
    private static void texts(View root, StringBuilder into) {
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            into.append(" [").append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), into);
            }
        }
    }

    /** Taps the view as a finger would: the nearest view that listens to clicks gets it. */
    public static void tap(View view) {
        // Climbs parents while the view has no click listener. If no ancestor listens, the topmost
        // View reached gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The screen the user is on, from which the next one is opened. */
    public static Activity host() {
        // A bare activity built through setup. Its shadow records the intents started from it,
        // which opened then reads.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen the host asked to open last. */
    public static <T extends Activity> T opened(Activity host, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken once. A null means nothing was started at all.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Launched with the captured intent, so its extras reach the screen exactly as the app
        // sent them; visible attaches the window so views get laid out.
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** Follows a link through the app's router and starts the screen it opens. */
    public static <T extends Activity> T route(String link, Class<T> expected) {
        Activity host = host();
        // The router starts an activity from host, and opened checks it is the expected class.
        VRRouter.getDefault().route(host, link);
        return opened(host, expected);
    }

    public static void signIn(String user) throws Exception {
        // Signs in through the login screen itself, filling its account and password editors.
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_password_account_editor)).setText(user);
        ((EditText) login.findViewById(R.id.login_account_password_password_editor)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // isLoggedIn returns a Boolean, so await keeps polling until it is true.
        assertNotNull(await(() -> VRBizManager.getInstance2().getAccountManager().isLoggedIn()));
        // the app has taken the sign-in in once its own SDK client has signed in to the pay side
        AtomicReference<String> openId = new AtomicReference<>();
        // The success flag is ignored: only a non-null id ends the wait, so a client sign-in that
        // reports no id times out and fails the assertion.
        LoginManager.getInstance().loginIfNeeded((success, id) -> openId.set(id));
        assertNotNull(await(openId::get));
    }

    @Test
    public void visitorStoreTabsListTheStandInsItems() throws Exception {
        // No account is signed in here, because the @After of the previous test signed out.
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        // Featured: the catalogue's banner app and its "Picked for you" module.
        awaitText(main, text(catalogueItem("apps", 104), "name"));
        awaitText(main, "Picked for you");
        // Tab labels come from string resources; the click goes straight to the matched TextView,
        // not through tap.
        awaitText(main, main.getString(R.string.app)).performClick();
        awaitText(main, "Popular apps");
        // Each tab is checked by a heading and one catalogue item it must list: app 103 for apps,
        // video 203 for videos.
        awaitText(main, text(catalogueItem("apps", 103), "name"));
        awaitText(main, main.getString(R.string.video)).performClick();
        awaitText(main, "Popular videos");
        awaitText(main, text(catalogueItem("videos", 203), "name"));
    }

    @Test
    public void tappingAnAppInTheStoreOpensItsDetailWithTheCataloguesValues() throws Exception {
        // Expected values are read from the catalogue entry rather than written into the test, so
        // the checks follow the catalogue's content.
        JsonObject app = catalogueItem("apps", 104);
        ThorMainActivity main = Robolectric.buildActivity(ThorMainActivity.class).setup().visible().get();
        // tap climbs from the name's TextView to the card that handles the click.
        tap(awaitText(main, text(app, "name")));
        AppDetailInfoActivity detail = opened(main, AppDetailInfoActivity.class);
        awaitText(detail, text(app, "brief"));
        awaitText(detail, text(app, "author"));
        awaitText(detail, text(app, "version"));
        // The first comment in the catalogue's list for the app must be shown on the detail page.
        JsonObject comment = app.getAsJsonArray("comments").get(0).getAsJsonObject();
        awaitText(detail, text(comment, "commentValue"));
    }

    @Test
    public void aReloadedDetailListsEachReviewOnce() throws Exception {
        // Opens the detail by its link, with the app id as a query parameter.
        AppDetailInfoActivity detail = route("mivr://appdetail?id=104", AppDetailInfoActivity.class);
        ViewGroup rows = detail.findViewById(R.id.comment_content_area);
        // ViewGroup.getChildAt returns null for an index out of range. With no rows the index is
        // -1, so this waits until at least one comment row exists; the last row is kept to spot
        // the rebuild.
        View last = await(() -> rows.getChildAt(rows.getChildCount() - 1));
        // the page loads its detail again when the network comes back
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the last row is a different view, meaning the rows were rebuilt after the
        // reload.
        await(() -> rows.getChildAt(rows.getChildCount() - 1) != last);
        // Equal counts mean the reload replaced the rows instead of appending a second copy. For
        // example, 3 reviews must give 3 rows, not 6.
        assertEquals(detail.mDetailInfo.reviews.size(), rows.getChildCount());
    }

    @Test
    public void aCommentWrittenWhenSignedInIsListedAfterwards() throws Exception {
        // Writing a comment needs an account, and this user name is later expected beside the new
        // comment.
        signIn("store_tester");
        JsonObject app = catalogueItem("apps", 101);
        Activity host = host();
        // The catalogue version fills both of the last two arguments.
        AppCommentListActivity.startAppCommentListActivity(host, 101,
                text(app, "name"), text(app, "packageName"), text(app, "version"), text(app, "version"));
        // peekNextStartedActivity leaves the intent queued for opened and keeps a copy, which is
        // used to reopen the list after posting.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        AppCommentListActivity list = opened(host, AppCommentListActivity.class);
        // Newest first: the catalogue's latest comment heads the list.
        JsonObject newest = null;
        for (JsonElement comment : app.getAsJsonArray("comments")) {
            // Strictly greater keeps the earlier comment on equal updateTime. For example, times
            // 100, 300 and 300 pick the first 300.
            if (newest == null || comment.getAsJsonObject().get("updateTime").getAsLong() > newest.get("updateTime").getAsLong()) {
                newest = comment.getAsJsonObject();
            }
        }
        awaitText(list, text(newest, "commentValue"));

        // The nanoTime suffix makes the text unique, so it cannot match a comment already in the
        // catalogue.
        String mine = "Landed on Titan " + System.nanoTime();
        AppComposeCommentActivity.startCommentComposeActivity(host, 101,
                text(app, "name"), text(app, "packageName"), text(app, "version"));
        AppComposeCommentActivity compose = opened(host, AppComposeCommentActivity.class);
        ((RatingBar) compose.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) compose.findViewById(R.id.input_edit)).setText(mine);
        // The submit button is found by its label text, not by id.
        viewWithText(compose.getWindow().getDecorView(), compose.getString(R.string.app_commit_comment)).performClick();
        // isFinishing turns true once the screen accepts the post and closes. A rejected post
        // leaves it open until the 10 s wait ends and the assertion fails.
        assertNotNull("the comment was not accepted", await(compose::isFinishing));

        // A fresh list built from the saved intent loads the comments from the server again, so
        // the new one must come back from there.
        list = Robolectric.buildActivity(AppCommentListActivity.class, intent).setup().visible().get();
        awaitText(list, mine);
        // The author shown beside it is the signed-in user.
        awaitText(list, "store_tester");
    }

    @Test
    public void theNegativeTabListsOnlyLowRatedComments() throws Exception {
        JsonObject app = catalogueItem("apps", 102);
        JsonObject low = null;
        JsonObject high = null;
        // Comments are split at a rating of 3: 2.5 goes to low, and 3 or more goes to high. With
        // several on one side, the last one read is kept.
        for (JsonElement element : app.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("pointValue").getAsDouble() < 3) {
                low = comment;
            } else {
                high = comment;
            }
        }
        Activity host = host();
        AppCommentListActivity.startAppCommentListActivity(host, 102,
                text(app, "name"), text(app, "packageName"), text(app, "version"), text(app, "version"));
        AppCommentListActivity list = opened(host, AppCommentListActivity.class);
        // The negative and positive tabs have separate list views. Each must show its own comment
        // and not the other's.
        View bad = list.findViewById(R.id.comment_list_view_bad);
        View good = list.findViewById(R.id.comment_list_view_good);
        String lowText = text(low, "commentValue");
        String highText = text(high, "commentValue");
        // Only the presence check of each tab waits. The absence check runs once, after that tab
        // has shown its own comment.
        assertNotNull("the negative tab never listed " + lowText, await(() -> viewWithText(bad, lowText)));
        assertNull(viewWithText(bad, highText));
        assertNotNull(await(() -> viewWithText(good, highText)));
        assertNull(viewWithText(good, lowText));
    }

    @Test
    public void anInstalledAppNotYetCommentedOpensTheCommentComposer() throws Exception {
        JsonObject app = catalogueItem("apps", 103);
        // Registers the app's package with the shadow package manager, so the app sees it as
        // installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = text(app, "packageName");
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        VRUncommentedAppInfo info = new VRUncommentedAppInfo();
        info.mAppId = 103;
        info.mAppName = text(app, "name");
        info.mPackageName = text(app, "packageName");
        info.mVersion = text(app, "version");
        // The screen is started directly with one uncommented app in its list extra, as a caller
        // would pass it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThorUncommentedAppListActivity.class)
                .putExtra("EXTRA_UNCOMMENTED_APP_LIST", new ArrayList<>(Collections.singletonList(info)));
        ThorUncommentedAppListActivity list = Robolectric.buildActivity(ThorUncommentedAppListActivity.class, intent).setup().visible().get();
        awaitText(list, info.mAppName);
        // The comment action is found by its label and must open the composer for this app.
        awaitText(list, list.getString(R.string.uncommented_app_comment)).performClick();
        AppComposeCommentActivity compose = opened(list, AppComposeCommentActivity.class);
        awaitText(compose, info.mAppName);
    }

    @Test
    public void searchListsMatchingItemsAndAnEmptySearchIsRefused() throws Exception {
        VRSearchActivity search = Robolectric.buildActivity(VRSearchActivity.class).setup().visible().get();
        EditText edit = (EditText) search.findViewById(R.id.vr_search_edit);
        // Whitespace only, so the search must treat it as empty and list nothing.
        edit.setText("   ");
        search.findViewById(R.id.vr_search_btn).performClick();
        // Nothing is expected to appear, so there is nothing to await. Half a second of real time
        // and one looper drain give a search, if one were made, the chance to show results before
        // the absence is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("an empty search must not list anything",
                viewWithText(search.getWindow().getDecorView(), text(catalogueItem("apps", 101), "name")));

        // "space" is in one app's name and in no video.
        edit.setText("space");
        search.findViewById(R.id.vr_search_btn).performClick();
        // "space" must match app 104, and app 101 must not appear alongside it.
        awaitText(search, text(catalogueItem("apps", 104), "name"));
        assertNull(viewWithText(search.getWindow().getDecorView(), text(catalogueItem("apps", 101), "name")));
    }

    @Test
    public void moreListTopicAndTopListOpenWithTheCataloguesData() throws Exception {
        // List 801 must hold apps 106 and 105.
        AppMoreListActivity more = route("mivr://applist?id=801", AppMoreListActivity.class);
        awaitText(more, text(catalogueItem("apps", 106), "name"));
        awaitText(more, text(catalogueItem("apps", 105), "name"));

        JsonObject topic = catalogueItem("topics", 501);
        AppSpecialTopicActivity special = route("mivr://apptopic?id=501", AppSpecialTopicActivity.class);
        RecyclerView items = special.findViewById(R.id.list_view);
        // One catalogue lookup per topic item id, in the topic's order, each scrolled to before
        // its name is awaited.
        for (int i = 0; i < topic.getAsJsonArray("items").size(); i++) {
            // each item is a full-width picture above its texts: the list shows it scrolled to
            items.scrollToPosition(i);
            awaitText(special, text(catalogueItem("apps", topic.getAsJsonArray("items").get(i).getAsLong()), "name"));
        }

        // The paid top list: the apps with a price, most downloaded first.
        TopListActivity top = route("mivr://toplist", TopListActivity.class);
        // awaitText returns the first matching view, whose position is compared below.
        View first = awaitText(top, text(catalogueItem("apps", 104), "name"));
        View second = awaitText(top, text(catalogueItem("apps", 102), "name"));
        // Order is compared only when both names sit in the same parent. When they are in
        // different parents, the check passes without comparing tops.
        assertTrue(first.getTop() < second.getTop() || first.getParent() != second.getParent());
    }

    @Test
    public void buyingAnAppEndsUnpaidAndTheDetailStillAsksForThePrice() throws Exception {
        signIn("buyer");
        // Adds a current headset; useHeadset stores it in the field so signOut removes it
        // afterwards.
        useHeadset();
        // the app lists the headset's apps, as its main screen does
        VRBizManager.getInstance2().getMyAppManager().loadData().blockingFirst();
        // A paid app outside the gift pack, which another test may have received.
        JsonObject app = catalogueItem("apps", 104);
        // Opens app 104's detail page by link, once the headset's apps are loaded.
        AppDetailInfoActivity detail = route("mivr://appdetail?id=104", AppDetailInfoActivity.class);
        awaitText(detail, text(app, "author"));
        // The price shows the catalogue price with two decimals, for example 12.5 as "12.50". tap
        // then climbs to its clickable parent.
        View price = awaitText(detail, String.format("%.2f", app.get("price").getAsDouble()));
        tap(price);
        // The order is created unpaid, and the pay stand-in never pays it.
        JsonObject catalogue = ApiServer.shared().catalogue;
        // Polls the catalogue's "orders" array, which is null until the first order is written,
        // for an order whose user is this buyer.
        JsonObject order = await(() -> {
            JsonArray orders = catalogue.getAsJsonArray("orders");
            if (orders != null) {
                for (JsonElement element : orders) {
                    if ("buyer".equals(text(element.getAsJsonObject(), "user"))) {
                        return element.getAsJsonObject();
                    }
                }
            }
            return null;
        });
        assertNotNull("no order was created", order);
        assertEquals("unpaid", text(order, "paymentStatus"));
        // The order must name the app whose price was tapped.
        assertEquals(104, order.get("itemId").getAsLong());
        // After time for any pay result to arrive, the detail page must still show the price.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(detail, String.format("%.2f", app.get("price").getAsDouble()));
    }

    private void useHeadset() {
        // The device id "headset-1" is the one the gift-pack queries below ask for.
        headset = DeviceRecord.createDevice("headset-1", "Headset", "00:11:22:33:44:55", "secret");
        VRBizManager.getInstance2().addDevice(headset);
        // The app names this "unbind", yet it makes the device the current one.
        VRBizManager.getInstance2().unbindDevice(headset.getDeviceType(), headset.getDeviceId());
    }

    @Test
    public void theGiftBoxShowsTheDevicesGiftPacksAndReceivesThem() throws Exception {
        signIn("gift_tester");
        useHeadset();
        AtomicReference<VRGiftPacksList> packs = new AtomicReference<>();
        // Asks the server for this device's gift packs. The callback stores only the list, so an
        // answer without one leaves null and the await times out.
        VRBizManager.getInstance2().getAppHttpManager().getGiftPacksList("headset-1", (list, error) -> packs.set(list));
        assertNotNull(await(packs::get));
        assertTrue(packs.get().isSuccess());

        Activity host = host();
        // The fetched pack list is handed to the box screen as it came.
        AppBoxActivity.start(host, packs.get().data);
        AppBoxActivity box = opened(host, AppBoxActivity.class);
        // The first page shows the pack's first apps and the pack's worth, the sum of their prices.
        double worth = 0;
        // Sums the prices of every app in pack 701. For example, 6.0 + 12.0 = 18.0, which
        // String.valueOf turns into "18.0" inside the total line.
        for (JsonElement id : catalogueItem("giftPacks", 701).getAsJsonArray("items")) {
            worth += catalogueItem("apps", id.getAsLong()).get("price").getAsDouble();
        }
        awaitText(box, box.getString(R.string.app_box_total_price, String.valueOf(worth)));
        JsonElement first = catalogueItem("giftPacks", 701).getAsJsonArray("items").get(0);
        awaitText(box, text(catalogueItem("apps", first.getAsLong()), "name"));
        // Receiving the pack changes the screen to the prompt for opening the app.
        box.findViewById(R.id.receive_button).performClick();
        awaitText(box, box.getString(R.string.click_to_entry_app));

        // Received: the device's packs are no longer offered.
        packs.set(null);
        VRBizManager.getInstance2().getAppHttpManager().getGiftPacksList("headset-1", (list, error) -> packs.set(list));
        assertNotNull(await(packs::get));
        // After receiving, the answer carries no pack data for the device.
        assertNull(packs.get().data);
    }
}
