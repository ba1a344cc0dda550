/*
 * Bottom-anchored share sheet, 216dp tall. It reads a name, description, thumbnail URL and link
 * from its intent and offers WeChat session, WeChat timeline, Weibo and a system chooser. Each
 * option records a statistics event, starts its share, then calls finish. The overridden finish
 * plays a slide-out animation to match the slide-in run at the end of onCreate. The system option
 * builds its own chooser that leaves out the two apps that already have dedicated buttons.
 */
package com.mi.dlabs.vr.thor.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.weibo.VRWeiboShareTransActivity;
import com.mi.dlabs.vr.thor.wxapi.VRWXShareHandler;

import java.util.ArrayList;
import java.util.List;

public class VRShareChooserActivity extends Activity {
    /**
     * Filled in the static block with the WeChat and Weibo package names, so the "more" chooser
     * does not list the apps already offered by their own buttons.
     */
    private static final List<String> PACKAGE_TO_EXCLUDES = new ArrayList<>();

    private static final String TAG = "VRShareChooserActivity: ";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
    public static final String EXTRA_THUMBNAIL_URL = "EXTRA_THUMBNAIL_URL";
    public static final String EXTRA_URL = "EXTRA_URL";
    private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    static {
        PACKAGE_TO_EXCLUDES.add(WECHAT_PACKAGE_NAME);
        PACKAGE_TO_EXCLUDES.add(WEIBO_PACKAGE_NAME);
    }

    @Bind(R.id.close_btn)
    ImageView closeBtn;
    @Bind(R.id.wechat_area)
    LinearLayout wechatArea;
    @Bind(R.id.timeline_area)
    LinearLayout timelineArea;
    @Bind(R.id.weibo_area)
    LinearLayout weiboArea;
    @Bind(R.id.more_area)
    LinearLayout moreArea;
    /**
     * These four share values stay null when the intent is null or lacks the matching extra.
     */
    private String name;
    private String description;
    private String thumbnailUrl;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity is set on the window attributes, which are then passed to setContentView,
        // so the sheet sits at the bottom of the screen.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        View contentView = LayoutInflater.from(this).inflate(R.layout.vr_share_chooser_activity, null);
        setContentView(contentView, wlp);
        // Width fills the screen and height is 216dp converted to pixels for this activity's
        // display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, CommonUtils.activityDipToPx(this, 216.0F));
        // Binding must follow setContentView because the views are looked up in the inflated
        // hierarchy; the @Bind fields are null until then.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra(EXTRA_NAME);
            description = intent.getStringExtra(EXTRA_DESCRIPTION);
            thumbnailUrl = intent.getStringExtra(EXTRA_THUMBNAIL_URL);
            url = intent.getStringExtra(EXTRA_URL);
        }
        // Listeners are set only after binding and after the extras are read, so every click
        // handler sees the filled fields.
        initViews();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    private void initViews() {
        closeBtn.setOnClickListener(view -> {
            finish();
        });
        wechatArea.setOnClickListener(view -> {
            shareToWXSession();
        });
        timelineArea.setOnClickListener(view -> {
            shareToWXTimeline();
        });
        weiboArea.setOnClickListener(view -> {
            shareToWeibo();
        });
        moreArea.setOnClickListener(view -> {
            shareToSystem();
        });
    }

    private void shareToWeibo() {
        StatisticsHelper.recordEvent("category_stat_count", "key_app_share_weibo");
        // The four extras are forwarded under the same keys, so VRWeiboShareTransActivity reads
        // them exactly as this activity does.
        Intent weiboShareIntent = new Intent(this, VRWeiboShareTransActivity.class);
        weiboShareIntent.putExtra(EXTRA_NAME, name);
        weiboShareIntent.putExtra(EXTRA_DESCRIPTION, description);
        weiboShareIntent.putExtra(EXTRA_THUMBNAIL_URL, thumbnailUrl);
        weiboShareIntent.putExtra(EXTRA_URL, url);
        startActivity(weiboShareIntent);
        finish();
    }

    private void shareToWXSession() {
        StatisticsHelper.recordEvent("category_stat_count", "key_app_share_wechat_session");
        VRWXShareHandler wxHandler = VRWXShareHandler.getHandler();
        if (wxHandler.isWXAppInstalled()) {
            // scene 0: WeChat session
            wxHandler.sendWebPageToWX(getWXShareTitle(name), description, thumbnailUrl, url, 0);
        } else {
            AppHelper.showToastRes(R.string.wechat_not_installed);
        }
        // The sheet finishes whether or not WeChat is installed, so the toast appears after the
        // sheet closes.
        finish();
    }

    private void shareToWXTimeline() {
        StatisticsHelper.recordEvent("category_stat_count", "key_app_share_wechat_timeline");
        VRWXShareHandler wxHandler = VRWXShareHandler.getHandler();
        if (wxHandler.isWXAppInstalled()) {
            if (wxHandler.isSupportedTimeline()) {
                // scene 1: WeChat timeline
                wxHandler.sendWebPageToWX(getWXShareText(name, description), description, thumbnailUrl, url, 1);
            } else {
                AppHelper.showToastRes(R.string.timeline_not_support);
            }
        } else {
            AppHelper.showToastRes(R.string.wechat_not_installed);
        }
        finish();
    }

    private void shareToSystem() {
        StatisticsHelper.recordEvent("category_stat_count", "key_app_share_more");
        Intent intent = createChooserExcludingPackage(this, PACKAGE_TO_EXCLUDES, getShareText(name, description, url));
        // A null intent means no share target is left after the exclusions; nothing opens but the
        // sheet still closes.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds a chooser over ACTION_SEND text/plain targets, skipping excluded packages. A null
     * exclusion list skips none. Returns null when no activity outside the exclusions handles the send.
     */
    private static Intent createChooserExcludingPackage(Context context, List<String> packagesToExclude, String extraText) {
        // This base intent is used only to query which activities accept plain-text sends; each
        // chooser entry is built separately below.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);

        int size = infoList.size();
        if (size == 0) {
            return null;
        }

        List<Intent> intentList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResolveInfo info = infoList.get(i);
            String packageName = info.activityInfo.packageName;

            if (packagesToExclude == null || !packagesToExclude.contains(packageName)) {
                // Each target gets an explicit component and its own label and icon, so the
                // chooser launches exactly that resolved activity with the share text.
                LabeledIntent labeledIntent = new LabeledIntent(packageName, info.loadLabel(packageManager), info.getIconResource());
                labeledIntent
                        .setAction(Intent.ACTION_SEND)
                        .setPackage(packageName)
                        .setComponent(new ComponentName(packageName, info.activityInfo.name))
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, extraText);
                intentList.add(labeledIntent);
            }
        }

        if (intentList.isEmpty()) {
            return null;
        }

        // The first remaining target becomes the chooser's main intent and the rest go in
        // EXTRA_INITIAL_INTENTS. E.g. with 3 targets, 1 is main and 2 are extras; with 1 target,
        // no extra is set.
        Intent chooserIntent = Intent.createChooser(intentList.remove(0), context.getText(R.string.share_title));
        int extraIntentCount = intentList.size();
        if (extraIntentCount > 0) {
            Parcelable[] extraIntents = intentList.toArray(new Parcelable[extraIntentCount]);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        }
        return chooserIntent;
    }

    private String getShareText(String name, String description, String url) {
        // The URL is appended only when non-empty. E.g. name "A", description "B" and an empty url
        // give "A：B " (with a trailing space) to the formatter.
        return getString(R.string.weibo_share_default_text_formatter, name + "：" + description + " " + (TextUtils.isEmpty(url) ? "" : url));
    }

    private String getWXShareText(String name, String description) {
        return getString(R.string.wechat_share_title_formatter, name + "：" + description);
    }

    private String getWXShareTitle(String name) {
        return getString(R.string.wechat_share_title_formatter, name);
    }
}
