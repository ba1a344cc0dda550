/*
 * Shows an app's rating summary and its user comments in three separately paged lists (all, good
 * and bad), with one list visible at a time. onCreate reads the app identity from the launching
 * intent, builds the views, requests the first page of each list and registers a connectivity
 * receiver that retries any list whose last load failed. Each list keeps its own page number and
 * its ending, paging and failure flags, all reached through the show-type switch helpers. Both
 * comment-list request callbacks post their work to the main handler before touching those flags
 * or the adapters. A shared map keeps support taps consistent across the three lists.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.common.listener.AvoidFastDoubleClickListener;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.component.util.device.DeviceUtils;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCommentList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCommentList.Comment;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the five EXTRA_ keys below, as written by startAppCommentListActivity. Absent extras
 * leave the id at 0 and the strings null.
 */
public class AppCommentListActivity extends BaseActivity {

    /**
     * Ends with a space because every log line appends ", ..." directly after it.
     */
    private static final String TAG = "AppCommentListActivity ";
    /**
     * Intent extra keys, written by startAppCommentListActivity and read back in onCreate. The
     * remote version is later compared with each comment's version name to label comments on the
     * current version.
     */
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
    public static final String EXTRA_APP_PACKAGENAME = "EXTRA_APP_PACKAGENAME";
    public static final String EXTRA_APP_LOCAL_VERSION = "EXTRA_APP_LOCAL_VERSION";
    public static final String EXTRA_APP_REMOTE_VERSION = "EXTRA_APP_REMOTE_VERSION";

    /**
     * Show types pick the list, adapter, request type string and state fields that the helper
     * switches act on. An unknown value makes the getters fall through to their default results.
     */
    private static final int COMMENT_SHOW_TYPE_ALL = 1;
    private static final int COMMENT_SHOW_TYPE_GOOD = 2;
    private static final int COMMENT_SHOW_TYPE_BAD = 3;

    /**
     * Used by the adapter to inflate rows and load avatars, and by the support request to read the
     * device key.
     */
    private Context mContext = this;

    /**
     * Filled from the intent in onCreate and used for requests, the title and the installed-app
     * checks.
     */
    long mAppId;
    String mAppName;
    String mAppPackageName;
    String mAppLocalVersion;
    private String mAppRemoteVersion;

    /**
     * Decides which list is visible, which list the scroll listener pages, and whether
     * determineEmptyViewByShowType acts at all.
     */
    int mCurrentShowType = COMMENT_SHOW_TYPE_ALL;
    /**
     * Page counters start at 0, so the first request for each list asks for page 0. They grow by
     * one after each successful reply that reaches the adapter. Example: after two good loads of
     * all comments, the next all request sends 2.
     */
    private int mAllCommentPageNum = 0;
    /**
     * Copied from each successful reply's isEnding. Once true, fetchData and autoPaging return
     * early for that list and its footer is removed.
     */
    private boolean mAllCommentIsEnding = false;
    /**
     * True from just before a request is sent until its reply is handled on the main thread. It
     * blocks a second request for the same list meanwhile.
     */
    private boolean mAllCommentIsPaging = false;
    /**
     * Fail flags start true, so a list that has not yet loaded counts as failed and is retried by
     * switchShowType and the connectivity receiver. Only fetchData sets them, and only its
     * successful reply sets them to false.
     */
    protected boolean mGetAllCommentFail = true;
    private int mGoodCommentPageNum = 0;
    private boolean mGoodCommentIsEnding = false;
    private boolean mGoodCommentIsPaging = false;
    protected boolean mGetGoodCommentFail = true;
    private int mBadCommentPageNum = 0;
    private boolean mBadCommentIsEnding = false;
    private boolean mBadCommentIsPaging = false;
    protected boolean mGetBadCommentFail = true;

    /**
     * Summary figures, overwritten by every successful fetchData reply from any of the three lists
     * and drawn by updateViews. A zero good or bad count greys out and disables the matching
     * filter button.
     */
    private int mTotalCommentCount;
    private float mScore;
    private int mGoodCommentNum;
    private int mBadCommentNum;
    /**
     * Vote counts per star level, 1 to 5, turned into percentages in updateViews.
     */
    private int mRankCount1;
    private int mRankCount2;
    private int mRankCount3;
    private int mRankCount4;
    private int mRankCount5;

    /**
     * Header views, bound once in initViews and rewritten by updateViews.
     */
    private TextView mTotalRatingTv;
    private RatingBar mTotalRatingBar;
    private TextView mTotalRatingNumTv;
    private RatingBar mTotalRatingProgressBar5;
    private RatingBar mTotalRatingProgressBar4;
    private RatingBar mTotalRatingProgressBar3;
    private RatingBar mTotalRatingProgressBar2;
    private RatingBar mTotalRatingProgressBar1;
    private TextView mTotalRatingTv5;
    private TextView mTotalRatingTv4;
    private TextView mTotalRatingTv3;
    private TextView mTotalRatingTv2;
    private TextView mTotalRatingTv1;
    private TextView mEmptyTv;

    /**
     * Filter buttons. The selected one gets the btn_b background and white text; the others get
     * btn_3s.
     */
    private TextView mShowAllBtn;
    private TextView mShowGoodBtn;
    private TextView mShowBadBtn;

    /**
     * Three stacked lists. Switching types only changes visibility, so each list keeps its loaded
     * items and paging state.
     */
    private SwipeRefreshListView mAllCommentListView;
    private SwipeRefreshListView mGoodCommentListView;
    private SwipeRefreshListView mBadCommentListView;

    /**
     * Keyed by comment id as a string and holding the item the user last toggled. The same comment
     * is a separate CommentItem in each adapter, so setSupportTextView prefers this entry to make
     * a toggle in one list show in the others.
     */
    Map<String, CommentItem> mISupportedCommentsMap = new HashMap<String, CommentItem>();

    /**
     * One adapter per list, created in initViews. The helpers return them by show type.
     */
    private CommentListAdapter mAllCommentAdapter;
    private CommentListAdapter mGoodCommentAdapter;
    private CommentListAdapter mBadCommentAdapter;


    /**
     * Packs the five values as extras and starts the screen from the caller's context without
     * extra flags.
     */
    public static void startAppCommentListActivity(Context context, long appId, String appName,
                                               String packageName, String appLocalVersion, String appRemoteVersion) {
        final Intent intent = new Intent(context, AppCommentListActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_APP_PACKAGENAME, packageName);
        intent.putExtra(EXTRA_APP_LOCAL_VERSION, appLocalVersion);
        intent.putExtra(EXTRA_APP_REMOTE_VERSION, appRemoteVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The status bar colour is set before the content view is inflated.
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        setContentViewFitsSystemWindows(R.layout.app_comment_list_activity);

        // A null intent leaves the id at 0 and the strings null.
        Intent intent = getIntent();
        if (null != intent) {
            mAppId = intent.getLongExtra(EXTRA_APP_ID, 0);
            mAppName = intent.getStringExtra(EXTRA_APP_NAME);
            mAppPackageName = intent.getStringExtra(EXTRA_APP_PACKAGENAME);
            mAppLocalVersion = intent.getStringExtra(EXTRA_APP_LOCAL_VERSION);
            mAppRemoteVersion = intent.getStringExtra(EXTRA_APP_REMOTE_VERSION);
        }

        // Set before initViews because initViews ends by styling the buttons and lists from this
        // value.
        mCurrentShowType = COMMENT_SHOW_TYPE_ALL;
        initViews();

        // fetchHotData has an empty body. The all list then loads with needToastForNetwork true,
        // so only it may notify about network or failure. Good and bad load silently and, if
        // offline, just keep their fail flags for a later retry.
        fetchHotData(COMMENT_SHOW_TYPE_ALL);
        //加载全部评论第一页
        fetchData(COMMENT_SHOW_TYPE_ALL, true);
        //加载好评,差评第一页
        fetchData(COMMENT_SHOW_TYPE_GOOD, false);
        fetchData(COMMENT_SHOW_TYPE_BAD, false);

        //网络监控
        IntentFilter intentFilter = new IntentFilter();
        // Connectivity changes trigger retries of failed lists. The receiver is unregistered in
        // onDestroy.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate. Otherwise the system would keep delivering to,
        // and holding, a destroyed activity.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
    }

    private void initViews() {
        // 标题栏
        TitleBarStyleB titleBarStyleB = (TitleBarStyleB) findViewById(R.id.titlebar);
        // The title format gets the app name. A missing name is formatted as the text "null".
        titleBarStyleB.setTitle(String.format(getString(R.string.app_rating_activity_title), mAppName));

        //开始评论按钮
        TextView startCommentBtn = (TextView) findViewById(R.id.start_comment_btn);
        // Composing is offered only when the package name is known and that app is installed;
        // otherwise a toast explains why.
        startCommentBtn.setOnClickListener(new AvoidFastDoubleClickListener() {
            @Override
            public void onAvoidFastDoubleClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_app_comment_list_compose_comment_btn");

                if (!TextUtils.isEmpty(
                        mAppPackageName) && VRBizManager.getInstance2().getMyAppManager().hasAppInstalled(mAppPackageName)) {
                    AppComposeCommentActivity.startCommentComposeActivity(
                            AppCommentListActivity.this, mAppId, mAppName, mAppPackageName, mAppLocalVersion);
                } else {
                    AppHelper.showToastRes(R.string.app_start_comment_not_installed);
                }
            }
        });

        // Rating header views. The five bar and percent pairs below are filled from index 4 down
        // to 0 in updateViews.
        mTotalRatingTv = (TextView) findViewById(R.id.total_rating_tv);
        mTotalRatingBar = (RatingBar) findViewById(R.id.total_rating_bar);
        mTotalRatingNumTv = (TextView) findViewById(R.id.total_rating_num_tv);

        mTotalRatingProgressBar5 = (RatingBar) findViewById(R.id.rating_5_progressbar);
        mTotalRatingTv5 = (TextView) findViewById(R.id.rating_5_percent_tv);

        mTotalRatingProgressBar4 = (RatingBar) findViewById(R.id.rating_4_progressbar);
        mTotalRatingTv4 = (TextView) findViewById(R.id.rating_4_percent_tv);

        mTotalRatingProgressBar3 = (RatingBar) findViewById(R.id.rating_3_progressbar);
        mTotalRatingTv3 = (TextView) findViewById(R.id.rating_3_percent_tv);

        mTotalRatingProgressBar2 = (RatingBar) findViewById(R.id.rating_2_progressbar);
        mTotalRatingTv2 = (TextView) findViewById(R.id.rating_2_percent_tv);

        mTotalRatingProgressBar1 = (RatingBar) findViewById(R.id.rating_1_progressbar);
        mTotalRatingTv1 = (TextView) findViewById(R.id.rating_1_percent_tv);

        mShowAllBtn = (TextView) findViewById(R.id.show_all_btn);
        mShowGoodBtn = (TextView) findViewById(R.id.show_good_btn);
        mShowBadBtn = (TextView) findViewById(R.id.show_bad_btn);

        mEmptyTv = (TextView) findViewById(R.id.list_empty_tv);

        // 全部评论列表
        mAllCommentListView = (SwipeRefreshListView) findViewById(R.id.comment_list_view_all);
        // The component's own empty view and pull-to-refresh are off. Emptiness is shown through
        // the shared mEmptyTv, and new pages come only from bottom paging.
        mAllCommentListView.setShowEmptyView(false);
        mAllCommentListView.setRefreshEnabled(false);
        mAllCommentAdapter = new CommentListAdapter(this);
        mAllCommentListView.setAdapter(mAllCommentAdapter);
        // One scroll listener serves all three lists, so it pages mCurrentShowType rather than the
        // view that scrolled. Hidden lists are invisible and should not scroll.
        mAllCommentListView.addOnScrollListener(mScrollListener);

        // 好评列表
        mGoodCommentListView = (SwipeRefreshListView) findViewById(R.id.comment_list_view_good);
        mGoodCommentListView.setShowEmptyView(false);
        mGoodCommentListView.setRefreshEnabled(false);
        mGoodCommentAdapter = new CommentListAdapter(this);
        mGoodCommentListView.setAdapter(mGoodCommentAdapter);
        mGoodCommentListView.addOnScrollListener(mScrollListener);

        // 差评列表
        mBadCommentListView = (SwipeRefreshListView) findViewById(R.id.comment_list_view_bad);
        mBadCommentListView.setShowEmptyView(false);
        mBadCommentListView.setRefreshEnabled(false);
        mBadCommentAdapter = new CommentListAdapter(this);
        mBadCommentListView.setAdapter(mBadCommentAdapter);
        mBadCommentListView.addOnScrollListener(mScrollListener);

        // Each button switches the type first, then records a statistics event.
        mShowAllBtn.setOnClickListener(v -> {
            switchShowType(COMMENT_SHOW_TYPE_ALL);
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_app_comment_list_show_all_btn");
        });
        mShowGoodBtn.setOnClickListener(v -> {
            switchShowType(COMMENT_SHOW_TYPE_GOOD);
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_app_comment_list_show_good_btn");
        });
        mShowBadBtn.setOnClickListener(v -> {
            switchShowType(COMMENT_SHOW_TYPE_BAD);
            StatisticsHelper.recordEvent("category_stat_count",
                    "key_app_comment_list_show_bad_btn");
        });

        // Styles the buttons before any data arrives. The good and bad counts are still 0, so
        // their text starts light gray.
        determinShowTypeView();
    }

    /**
     * Restyles for the new type, then retries the list if its last load failed, or else just
     * updates the empty view. Example: the app started offline and the good list kept its fail
     * flag; tapping good calls fetchData(GOOD, true), which may now show a toast.
     */
    private void switchShowType(int showType) {

        mCurrentShowType = showType;
        determinShowTypeView();

        //该类型数据以前是否加载失败
        if (getCommentGetFailByShowType(showType)) {
            fetchData(showType, true);
        } else {
            determineEmptyViewByShowType(showType);
        }
    }

    /**
     * Keeps a loading footer only while the list has more pages. No footer is added twice or
     * removed when absent.
     */
    private void determineLoadingFootView(int showType) {

        CommentListAdapter adapter = getListAdapterByShowType(showType);
        if (null == adapter) {
            return;
        }
        if (getCommentIsEndingByShowType(showType)) {
            if (adapter.hasFooterView()) {
                adapter.removeFootView();
            }
        } else {
            if (!adapter.hasFooterView()) {
                adapter.useDefaultFootView();
            }
        }
    }

    // 上拉自动分页
    final void autoPaging(int showType) {

        // Loads the next page of a list on scroll. Unlike fetchData, it leaves the network check
        // to its callers, does not refresh the summary header, does not touch the fail flag, and
        // always toasts on failure.
        boolean isEnding = getCommentIsEndingByShowType(showType);
        boolean isPaging = getCommentIsPagingByShowType(showType);
        Logger.debug(TAG + ", autoPaging isEnding=" + isEnding + ", mIsPaging=" + isPaging + ", current show type=" + showType);
        if (isEnding || isPaging) {
            return;
        }

        final CommentListAdapter adapter = getListAdapterByShowType(showType);
        if (null == adapter) {
            return;
        }

        Logger.debug(TAG + ", autoPaging, current show type=" + showType);
        // Marked paging before the request, so repeated bottom events during the request return
        // early.
        setCommentIsPagingByShowType(showType, true);
        if (!adapter.hasFooterView()) {
            adapter.useDefaultFootView();
        }

        // 请求下一页数据
        VRBizManager.getInstance2().getAppHttpManager().getAppCommentList(mAppId, getCommentTypeStringByShowType(showType),
                getCommentPageNumByShowType(showType), getCommentLastUpdateTimeByShowType(showType),
                (msg, success) -> {

                    // The request sent the type string, the current page number and the update
                    // time of the last item held. The reply is handled on the main handler so
                    // flags and adapters change on one thread.
                    final VRAppCommentList model = (VRAppCommentList) msg;

                    AppContextHolder.getMainHandler().post(() -> {

                        // Cleared before the success check, so a failed reply still lets the next
                        // scroll try again.
                        setCommentIsPagingByShowType(showType, false);

                        // 评论列表返回成功
                        if (null != model && model.isSuccess() && null != model.data) {

                            final VRAppCommentList.CommentList commentList = model.data;
                            // Ending is stored before the footer decision reads it.
                            setCommentIsEndingByShowType(showType, commentList.isEnding);
                            determineLoadingFootView(showType);

                            final ArrayList<Comment> commentArray = commentList.comments;
                            if (null != adapter) {
                                adapter.appendDataList(commentArray);
                                // The page advances after any successful reply, even when every
                                // returned comment was already present and nothing was added.
                                incCommentPageNumByShowType(showType);
                                determineEmptyViewByShowType(showType);
                            }

                        } else {
                            // 提示失败
                            AppHelper.showToastRes(R.string.app_get_comment_list_failed);
                        }
                    });
                });
    }

    // 暂不加载热门评论
    final void fetchHotData(final int showType) {
    }

    // 加载数据
    final void fetchData(final int showType, final boolean needToastForNetwork) {
        // 是否到达尽头
        boolean isEnding = getCommentIsEndingByShowType(showType);
        // 是否正在分页
        boolean isPaging = getCommentIsPagingByShowType(showType);
        // Used for first pages and retries. It returns early for an ended list or one with a
        // request in flight, which also stops the receiver and switchShowType from doubling a
        // request.
        if (isEnding || isPaging) {
            return;
        }

        // needToastForNetwork picks the notifying network check or a silent one. Either way, being
        // offline marks the list failed and returns without setting the paging flag, leaving the
        // retry to the receiver or a later switch.
        if (needToastForNetwork) {
            if (!AppHelper.checkNetworkAndNotify()) {
                setCommentGetFailByShowType(showType, true);
                return;
            }
        } else {
            if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                setCommentGetFailByShowType(showType, true);
                return;
            }
        }

        // Set only after the network checks pass, so an offline call leaves the list free for the
        // next attempt.
        setCommentIsPagingByShowType(showType, true);
        // 请求下一页数据
        VRBizManager.getInstance2().getAppHttpManager().getAppCommentList(mAppId, getCommentTypeStringByShowType(showType),
                getCommentPageNumByShowType(showType), getCommentLastUpdateTimeByShowType(showType),
                (msg, success) -> {

                    final VRAppCommentList model = (VRAppCommentList) msg;
                    AppContextHolder.getMainHandler().post(() -> {

                        // Cleared first, so a failed reply does not leave the list stuck in the
                        // paging state.
                        setCommentIsPagingByShowType(showType, false);

                        // 评论列表返回成功
                        boolean getCommentFail = true;
                        // getCommentFail stays true for a null model, an unsuccessful status or
                        // null data; all three count as failure.
                        if (null != model && model.isSuccess() && null != model.data) {
                            getCommentFail = false;// 数据获取成功

                            final VRAppCommentList.CommentList commentList = model.data;
                            // The ending flag comes from this reply before the footer is adjusted.
                            setCommentIsEndingByShowType(showType, commentList.isEnding);
                            determineLoadingFootView(showType);
                            // 总评论数
                            mTotalCommentCount = commentList.pointCount;
                            // 总评分
                            mScore = commentList.score;
                            // 好评数
                            mGoodCommentNum = commentList.good;
                            // 差评数
                            mBadCommentNum = commentList.bad;

                            // rank count
                            mRankCount1 = commentList.rank_count1;
                            // The summary comes from whichever list replied most recently, and the
                            // header then redraws with it.
                            mRankCount2 = commentList.rank_count2;
                            mRankCount3 = commentList.rank_count3;
                            mRankCount4 = commentList.rank_count4;
                            mRankCount5 = commentList.rank_count5;

                            // Redraws the header and button labels from the fields just set,
                            // before the new comments are appended.
                            updateViews();

                            final ArrayList<Comment> commentArray = commentList.comments;

                            // The adapter is looked up by show type when the reply is handled, not
                            // captured when the request was sent.
                            CommentListAdapter adapter = getListAdapterByShowType(showType);
                            if (null != adapter) {
                                adapter.appendDataList(commentArray);
                                incCommentPageNumByShowType(showType);
                                determineEmptyViewByShowType(showType);
                            }
                        }

                        // Stored after the whole reply is handled. A success clears an earlier
                        // failure, so the receiver stops retrying this list.
                        setCommentGetFailByShowType(showType, getCommentFail);
                        // A failure toast is shown only when the caller asked for notifications.
                        // Silent loads fail without a message.
                        if (getCommentFail) {
                            if (needToastForNetwork) {
                                // 提示失败
                                AppHelper.showToastRes(R.string.app_get_comment_list_failed);
                            }
                        }
                    });
                });
    }

    private void updateViews() {

        // The score is shown as the float's string form, e.g. 4.5 shows "4.5", and also fills the
        // total rating bar.
        mTotalRatingTv.setText(String.valueOf(mScore));
        mTotalRatingBar.setRating(mScore);

        String template = getResources().getString(R.string.app_rating_total_rating_num);
        String tmp = String.format(template, mTotalCommentCount);
        mTotalRatingNumTv.setText(tmp);

        // The five counts go in star order, and the result is read at indices 0 to 4 in the same
        // order, so ranks[0] feeds the one-star bar and text. A null result leaves the bars and
        // texts as they were.
        int ranks[] = com.mi.dlabs.vr.vrbiz.uri.CommonUtils.computePercentages(new int[]{mRankCount1, mRankCount2, mRankCount3, mRankCount4, mRankCount5});
        if (ranks != null) {
            mTotalRatingProgressBar1.setRating(ranks[0]);
            mTotalRatingTv1.setText(Integer.toString(ranks[0]) + "%");

            mTotalRatingProgressBar2.setRating(ranks[1]);
            mTotalRatingTv2.setText(Integer.toString(ranks[1]) + "%");

            mTotalRatingProgressBar3.setRating(ranks[2]);
            mTotalRatingTv3.setText(Integer.toString(ranks[2]) + "%");

            mTotalRatingProgressBar4.setRating(ranks[3]);
            mTotalRatingTv4.setText(Integer.toString(ranks[3]) + "%");

            mTotalRatingProgressBar5.setRating(ranks[4]);
            mTotalRatingTv5.setText(Integer.toString(ranks[4]) + "%");
        }

        // Labels carry the count in brackets, e.g. a good count of 12 gives the label followed by
        // "(12)".
        mShowGoodBtn.setText(getResources().getString(R.string.app_rating_show_good) + "(" + mGoodCommentNum + ")");
        mShowBadBtn.setText(getResources().getString(R.string.app_rating_show_bad) + "(" + mBadCommentNum + ")");

        // Restyling runs before the zero checks, so a zero-count button stays gray and disabled
        // even when it is the selected one. Nothing here re-enables a button once it is disabled.
        determinShowTypeView();

        if (0 == mGoodCommentNum) {
            mShowGoodBtn.setEnabled(false);
            mShowGoodBtn.setTextColor(getResources().getColor(R.color.text_color_light_gray));
        }
        if (0 == mBadCommentNum) {
            mShowBadBtn.setEnabled(false);
            mShowBadBtn.setTextColor(getResources().getColor(R.color.text_color_light_gray));
        }
    }

    private void determinShowTypeView() {

        // The selected button gets btn_b and white text. The other two get btn_3s, with the all
        // button in black and the good or bad button black or light gray depending on its count.
        switch (mCurrentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                mShowAllBtn.setBackgroundResource(R.drawable.btn_b);
                mShowGoodBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowBadBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowAllBtn.setTextColor(Color.WHITE);
                mShowGoodBtn.setTextColor(getResources().getColor(
                        (0 != mGoodCommentNum) ? R.color.text_color_black : R.color.text_color_light_gray));
                mShowBadBtn.setTextColor(getResources().getColor(
                        (0 != mBadCommentNum) ? R.color.text_color_black : R.color.text_color_light_gray));

                mAllCommentListView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the hidden lists laid out with their items, so switching back
                // shows them without reloading.
                mGoodCommentListView.setVisibility(View.INVISIBLE);
                mBadCommentListView.setVisibility(View.INVISIBLE);
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mShowAllBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowGoodBtn.setBackgroundResource(R.drawable.btn_b);
                mShowBadBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowAllBtn.setTextColor(getResources().getColor(R.color.text_color_black));
                mShowGoodBtn.setTextColor(Color.WHITE);
                mShowBadBtn.setTextColor(getResources().getColor(
                        (0 != mBadCommentNum) ? R.color.text_color_black : R.color.text_color_light_gray));

                mAllCommentListView.setVisibility(View.INVISIBLE);
                mGoodCommentListView.setVisibility(View.VISIBLE);
                mBadCommentListView.setVisibility(View.INVISIBLE);
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mShowAllBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowGoodBtn.setBackgroundResource(R.drawable.btn_3s);
                mShowBadBtn.setBackgroundResource(R.drawable.btn_b);
                mShowAllBtn.setTextColor(getResources().getColor(R.color.text_color_black));
                mShowGoodBtn.setTextColor(getResources().getColor(
                        (0 != mGoodCommentNum) ? R.color.text_color_black : R.color.text_color_light_gray));
                mShowBadBtn.setTextColor(Color.WHITE);

                mAllCommentListView.setVisibility(View.INVISIBLE);
                mGoodCommentListView.setVisibility(View.INVISIBLE);
                mBadCommentListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * mEmptyTv is shared by all three lists, so only the visible type may change it. A reply for a
     * hidden list is ignored here and handled when the user switches to that list.
     */
    private void determineEmptyViewByShowType(int showType) {

        if (showType != mCurrentShowType) {
            return;
        }

        CommentListAdapter adapter = getListAdapterByShowType(showType);
        if (null != adapter) {
            List<CommentItem> dataList = adapter.getDataList();
            if (null == dataList || dataList.isEmpty()) {
                mEmptyTv.setVisibility(View.VISIBLE);
                // An empty list also drops its loading footer, so only the empty text shows.
                adapter.removeFootView();
            } else {
                mEmptyTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unknown types yield null, and each caller checks for that before use.
     */
    private CommentListAdapter getListAdapterByShowType(int currentShowType) {

        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                return mAllCommentAdapter;
            case COMMENT_SHOW_TYPE_GOOD:
                return mGoodCommentAdapter;
            case COMMENT_SHOW_TYPE_BAD:
                return mBadCommentAdapter;
        }

        return null;
    }

    /**
     * These strings are the comment type sent in list requests.
     */
    private String getCommentTypeStringByShowType(int currentShowType) {

        String string = "";
        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                string = "all";
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                string = "good";
                break;
            case COMMENT_SHOW_TYPE_BAD:
                string = "bad";
                break;
        }

        return string;
    }

    /**
     * Unknown types fall back to page 0.
     */
    private int getCommentPageNumByShowType(int currentShowType) {

        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                return mAllCommentPageNum;
            case COMMENT_SHOW_TYPE_GOOD:
                return mGoodCommentPageNum;
            case COMMENT_SHOW_TYPE_BAD:
                return mBadCommentPageNum;
        }

        return 0;
    }

    /**
     * Read before every load to skip lists that have no more pages.
     */
    final boolean getCommentIsEndingByShowType(int currentShowType) {

        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                return mAllCommentIsEnding;
            case COMMENT_SHOW_TYPE_GOOD:
                return mGoodCommentIsEnding;
            case COMMENT_SHOW_TYPE_BAD:
                return mBadCommentIsEnding;
        }

        return false;
    }

    /**
     * Written only from successful replies.
     */
    private void setCommentIsEndingByShowType(int showType, boolean isEnding) {

        switch (showType) {
            case COMMENT_SHOW_TYPE_ALL:
                mAllCommentIsEnding = isEnding;
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mGoodCommentIsEnding = isEnding;
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mBadCommentIsEnding = isEnding;
                break;
        }
    }

    /**
     * Read by fetchData, autoPaging and the scroll listener to avoid overlapping requests for one
     * list.
     */
    final boolean getCommentIsPagingByShowType(int currentShowType) {
        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                return mAllCommentIsPaging;
            case COMMENT_SHOW_TYPE_GOOD:
                return mGoodCommentIsPaging;
            case COMMENT_SHOW_TYPE_BAD:
                return mBadCommentIsPaging;
        }

        return false;
    }

    /**
     * Set true just before a request and false first thing in its reply handler.
     */
    private void setCommentIsPagingByShowType(int showType, boolean isPaging) {

        switch (showType) {
            case COMMENT_SHOW_TYPE_ALL:
                mAllCommentIsPaging = isPaging;
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mGoodCommentIsPaging = isPaging;
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mBadCommentIsPaging = isPaging;
                break;
        }
    }

    /**
     * Unknown types report no failure, so nothing is retried for them.
     */
    final boolean getCommentGetFailByShowType(int currentShowType) {
        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                return mGetAllCommentFail;
            case COMMENT_SHOW_TYPE_GOOD:
                return mGetGoodCommentFail;
            case COMMENT_SHOW_TYPE_BAD:
                return mGetBadCommentFail;
        }

        return false;
    }

    /**
     * Written by fetchData only: true when offline or on a failed reply, false after a successful
     * reply.
     */
    private void setCommentGetFailByShowType(int currentShowType, boolean hasGetFail) {

        switch (currentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                mGetAllCommentFail = hasGetFail;
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mGetGoodCommentFail = hasGetFail;
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mGetBadCommentFail = hasGetFail;
                break;
        }
    }

    /**
     * Uses the update time of the last item the adapter holds, or 0 when the adapter is missing or
     * empty. Example: items with update times 900, 800 and 700 send 700 with the next request.
     */
    private long getCommentLastUpdateTimeByShowType(int currentShowType) {
        long lastUpdateTime = 0;
        CommentListAdapter adapter = getListAdapterByShowType(currentShowType);
        if (null == adapter) {
            return lastUpdateTime;
        }

        final List<CommentItem> dataList = adapter.getDataList();
        if (null != dataList && !dataList.isEmpty()) {
            lastUpdateTime = dataList.get(dataList.size() - 1).updateTime;
        }

        return lastUpdateTime;
    }

    /**
     * Called only after a successful reply has been appended.
     */
    private void incCommentPageNumByShowType(int showType) {
        switch (showType) {
            case COMMENT_SHOW_TYPE_ALL:
                mAllCommentPageNum++;
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mGoodCommentPageNum++;
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mBadCommentPageNum++;
                break;
        }
    }

    /**
     * After a support toggle in the visible list, redraws the two hidden adapters. Their rows then
     * rebind through setSupportTextView and read the shared map entry.
     */
    final void refreshUncurrentListview() {
        // 刷新非当前listview
        switch (mCurrentShowType) {
            case COMMENT_SHOW_TYPE_ALL:
                mGoodCommentAdapter.myNotifyDataSetChanged();
                mBadCommentAdapter.myNotifyDataSetChanged();
                break;
            case COMMENT_SHOW_TYPE_GOOD:
                mAllCommentAdapter.myNotifyDataSetChanged();
                mBadCommentAdapter.myNotifyDataSetChanged();
                break;
            case COMMENT_SHOW_TYPE_BAD:
                mAllCommentAdapter.myNotifyDataSetChanged();
                mGoodCommentAdapter.myNotifyDataSetChanged();
                break;
        }
    }

    // 网络状态变化监听器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Ignores any action other than a connectivity change. When the network is available, it
        // silently refetches only the lists whose fail flag is set; fetchData itself skips lists
        // that are paging or ended.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || !action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            boolean isAvailable = CommonUtils.isNetworkAvailable(context);
            // 有网就去拉取之前获取失败的数据
            if (isAvailable) {
                if (getCommentGetFailByShowType(COMMENT_SHOW_TYPE_ALL)) {
                    fetchHotData(COMMENT_SHOW_TYPE_ALL);
                    fetchData(COMMENT_SHOW_TYPE_ALL, false);
                }
                if (getCommentGetFailByShowType(COMMENT_SHOW_TYPE_GOOD)) {
                    fetchData(COMMENT_SHOW_TYPE_GOOD, false);
                }
                if (getCommentGetFailByShowType(COMMENT_SHOW_TYPE_BAD)) {
                    fetchData(COMMENT_SHOW_TYPE_BAD, false);
                }
            }
        }
    };

    // 滚屏到底时自动分页
    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener() {
        @Override
        public void onTopWhenScrollIdle(RecyclerView recyclerView) {
        }

        // A settled scroll at the bottom pages the visible list. The notifying network check runs
        // first, so an offline scroll shows a notice but records no failure.
        @Override
        public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
            boolean isEnding = getCommentIsEndingByShowType(mCurrentShowType);
            boolean isPaging = getCommentIsPagingByShowType(mCurrentShowType);
            if (isEnding || isPaging) {
                return;
            }

            // 上拉分页
            if (AppHelper.checkNetworkAndNotify()) {
                autoPaging(mCurrentShowType);
            }
        }

        // Same as the idle case, so a drag that reaches the bottom starts paging without waiting
        // for the scroll to stop.
        @Override
        public void onBottomWhenScrollDragging(RecyclerView recyclerView) {
            boolean isEnding = getCommentIsEndingByShowType(mCurrentShowType);
            boolean isPaging = getCommentIsPagingByShowType(mCurrentShowType);
            if (isEnding || isPaging) {
                return;
            }

            // 上拉分页
            if (AppHelper.checkNetworkAndNotify()) {
                autoPaging(mCurrentShowType);
            }
        }

        @Override
        public int getEarlyToBottomItemCount() {
            // 提前多少个（行）触发分页
            return 1;
        }
    };

    // 评论列表adapter
    class CommentListAdapter extends SwipeRefreshListViewAdapter {

        /**
         * Hot and common comments use the item row; any other type uses the divider row.
         */
        public static final int VIEW_TYPE_ITEM = 0;
        public static final int VIEW_TYPE_DIVIDER = 1;

        /**
         * Holds comment items and divider titles in display order. Positions here exclude the
         * header and footer views managed by the base adapter.
         */
        private List<CommentItem> mDataList = new ArrayList<CommentItem>();

        public CommentListAdapter(Context context) {
            super(context);
        }

        public List<CommentItem> getDataList() {
            return mDataList;
        }

        /**
         * Wraps each comment as a COMMON item and skips any that equals one already held, i.e.
         * same type and id. Example: with ids 5 and 6 held, a page of 6 and 7 adds only 7. An
         * empty or null page leaves the list unchanged and sends no notification.
         */
        public void appendDataList(List<Comment> dataList) {
            if (null != dataList && !dataList.isEmpty()) {
                for (Comment comment : dataList) {
                    CommentItem commentItem = new CommentItem(comment, CommentItem.COMMENT_TYPE_COMMON);
                    if (!mDataList.contains(commentItem)) {
                        mDataList.add(commentItem);
                    }
                }
                myNotifyDataSetChanged();
            }
        }

        /**
         * Puts hot comments at the top between two divider titles. Example: on an empty list with
         * hot ids 1 and 2, the result is the hot divider, hot 1, hot 2, then the all divider. Hot
         * items compare equal only to other hot items, so a comment can appear both as hot and as
         * common.
         */
        public void appendFirstDataList(List<Comment> dataList) {
            if (null != dataList && !dataList.isEmpty()) {
                int pos = 0;

                CommentItem divider = new CommentItem(getString(R.string.comment_hot_divider));
                if (!mDataList.contains(divider)) {
                    mDataList.add(0, divider);
                    pos++;
                }
                for (Comment comment : dataList) {
                    CommentItem commentItem = new CommentItem(comment, CommentItem.COMMENT_TYPE_HOT);
                    if (!mDataList.contains(commentItem)) {
                        mDataList.add(pos++, commentItem);
                    }
                }
                divider = new CommentItem(getString(R.string.comment_all_divider));
                if (!mDataList.contains(divider)) {
                    mDataList.add(pos, divider);
                }
                myNotifyDataSetChanged();
            }
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // Counts comments and dividers only; the base adapter adds its own extra views.
            return (mDataList != null) ? mDataList.size() : 0;
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            // A null slot falls back to the item view type.
            if (mDataList != null) {
                CommentItem item = mDataList.get(position);
                if (item != null) {
                    int type = mDataList.get(position).type;
                    return type == CommentItem.COMMENT_TYPE_HOT || type == CommentItem.COMMENT_TYPE_COMMON ?
                            VIEW_TYPE_ITEM : VIEW_TYPE_DIVIDER;
                }
            }
            return VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {

        }

        /**
         * Inflates either the comment row or the divider row and records the type on the holder,
         * because bindCustomViewHolder decides what to fill from that recorded type.
         */
        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            BaseRecyclerViewHolder holder;
            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.app_comment_list_item_view, parent, false);
                holder = new BaseRecyclerViewHolder(view);
                holder.setViewHolderType(VIEW_TYPE_ITEM);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.app_comment_list_divider_view, parent, false);
                holder = new BaseRecyclerViewHolder(view);
                holder.setViewHolderType(VIEW_TYPE_DIVIDER);
            }

            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, final int position) {
            // Tags are set before the null check, so even an empty slot's view carries its
            // position and holder.
            CommentItem item = mDataList.get(position);
            holder.itemView.setTag(R.id.tag_item_data, item);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            if (null == item) {
                return;
            }

            if (holder.getViewHolderType() == VIEW_TYPE_ITEM) {
                // The avatar loads by its URL string into the row's image view.
                CommonUtils.loadImage(mContext, item.avatar, (ImageView) holder.obtainView(R.id.avatar));
                holder.obtainView(R.id.nick_name, TextView.class).setText(item.nickname);
                holder.obtainView(R.id.comment_value_tv, TextView.class).setText(item.commentValue);
                // The comment's score is a double; RatingBar takes a float.
                holder.obtainView(R.id.rating_progressbar, RatingBar.class).setRating((float) item.pointValue);

                // 昵称时间版本
                Date date = new Date(item.updateTime);
                String pattern = "";
                SimpleDateFormat formatter = new SimpleDateFormat(pattern);
                String tmpStr = "";

                // The line under the nickname holds the formatted update time plus an optional
                // version label.
                TextView versionTextView = holder.obtainView(R.id.nick_date_version_tv, TextView.class);

                String commentVersion = item.versionName;
                // A missing version is treated as empty, so no version label is added.
                if (null == commentVersion) {
                    commentVersion = "";
                }
                if (TextUtils.isEmpty(tmpStr)) {
                    tmpStr = formatter.format(date);
                } else {
                    tmpStr = "  " + formatter.format(date);
                }
                // When the comment's version matches the remote version, the current-version label
                // is added. Otherwise a non-empty comment version is shown through the other
                // format, and with no version the line is the date alone.
                if (!TextUtils.isEmpty(mAppRemoteVersion) && !TextUtils.isEmpty(commentVersion) && mAppRemoteVersion.equals(commentVersion)) {
                    tmpStr = tmpStr + "  " + getString(R.string.app_comment_list_current_version);
                    versionTextView.setText(tmpStr);
                } else {
                    if (!TextUtils.isEmpty(commentVersion)) {
                        tmpStr = tmpStr + "  " + String.format(
                                getString(R.string.app_comment_list_non_current_version_format), commentVersion);
                    }
                    versionTextView.setText(tmpStr);
                }

                // Shows the like count and icon for the comment.
                TextView supportTextView = holder.obtainView(R.id.support_tv, TextView.class);
                // item1 is the shared map entry if this comment was toggled before, otherwise this
                // row's own item. The click handler changes item1, so every list that shows the
                // comment reads the same object.
                final CommentItem item1 = setSupportTextView(supportTextView, item);
                supportTextView.setOnClickListener(new AvoidFastDoubleClickListener() {
                    @Override
                    public void onAvoidFastDoubleClick(View v) {
                        StatisticsHelper.recordEvent("category_stat_count",
                                "key_app_comment_list_support_btn");

                        // Supporting requires the app to be installed and a network connection;
                        // each missing condition stops the tap with a notice.
                        if (TextUtils.isEmpty(mAppPackageName) || !VRBizManager.getInstance2().getMyAppManager().hasAppInstalled(mAppPackageName)) {
                            AppHelper.showToastRes(R.string.app_start_support_not_installed);
                            return;
                        }
                        boolean isNetworkAvailable = AppHelper.checkNetworkAndNotify();
                        if (!isNetworkAvailable) {
                            return;
                        }

                        // Flips the supported flag and moves the count by one, never below 0.
                        // Example: count 3, not supported; one tap gives supported and 4, and a
                        // second tap gives not supported and 3.
                        boolean isSupport = item1.supported;
                        item1.supported = !isSupport;
                        if (isSupport) {
                            item1.support--;
                        } else {
                            item1.support++;
                        }
                        if (item1.support < 0) {
                            item1.support = 0;
                        }
                        // Stored before redrawing, so this row and the rows in other lists show
                        // the new state.
                        mISupportedCommentsMap.put(String.valueOf(item1.commentId), item1);
                        setSupportTextView(supportTextView, item1);
                        // Sends the new state (true to like), with device model, platform, SDK
                        // level and an MD5 of the device key. The callback does nothing, so the
                        // view keeps the local toggle whatever the reply.
                        VRBizManager.getInstance2().getAppHttpManager().supportAppComment(item1.commentId,
                                Build.DEVICE, "android", String.valueOf(Build.VERSION.SDK_INT),
                                CommonUtils.md5(DeviceUtils.getDeviceKey(mContext)),
                                mAppId, !isSupport/*true=赞，false=取消赞*/,
                                (msg, success) -> {
                                });

                        // The visible list already redrew this row above; only the other two
                        // adapters need a refresh.
                        refreshUncurrentListview();
                    }
                });
            } else if (holder.getViewHolderType() == VIEW_TYPE_DIVIDER) {
                // Divider rows show only their title.
                TextView dividerTv = holder.obtainView(R.id.divider, TextView.class);
                dividerTv.setText(item.dividerTitle);
            }

        }

        /**
         * Draws the count and the liked or plain icon from the shared map entry when present,
         * otherwise from the given item, and returns the item it used. A null item returns null
         * and leaves the view untouched.
         */
        final CommentItem setSupportTextView(TextView supportTextView, CommentItem item) {
            // 赞
            if (null == item) {
                return null;
            }
            String key = String.valueOf(item.commentId);
            CommentItem item1 = mISupportedCommentsMap.get(key);
            if (null == item1) {
                item1 = item;
            }
            supportTextView.setText(String.valueOf(item1.support));
            Drawable img = getResources().getDrawable(item1.supported ? R.drawable.likes_p : R.drawable.likes);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or the icon would not show.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            supportTextView.setCompoundDrawables(img, null, null, null);

            return item1;
        }

        /**
         * Rows are fully rebound on each bind, so nothing needs clearing here.
         */
        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
        }
    }

    /**
     * Row model for the adapters: either a comment (hot or common) copied from a server Comment,
     * or a divider with only a title.
     */
    static class CommentItem {

        public static final int COMMENT_TYPE_HOT = 0;
        public static final int COMMENT_TYPE_COMMON = 1;
        public static final int COMMENT_TYPE_DIVIDER = 2;

        /**
         * One of the three COMMENT_TYPE_ values. It drives equality and the view type.
         */
        public int type;
        public long commentId;
        public String commentValue;
        public String nickname;
        public long updateTime;
        public String versionName;
        /**
         * Like count and liked flag. Both start from the server data and are changed in place by
         * support taps.
         */
        public int support;
        public boolean supported;
        public double pointValue;
        public String avatar;
        public String dividerTitle;

        /**
         * Copies every field from the server comment, which must not be null.
         */
        public CommentItem(VRAppCommentList.Comment comment, int type) {
            this.type = type;
            this.commentId = comment.commentId;
            this.commentValue = comment.commentValue;
            this.nickname = comment.nickname;
            this.updateTime = comment.updateTime;
            this.versionName = comment.versionName;
            this.support = comment.support;
            this.supported = comment.supported;
            this.pointValue = comment.pointValue;
            this.avatar = comment.avatar;
        }

        /**
         * Dividers keep the default values for all comment fields, including an update time of 0.
         */
        public CommentItem(String dividerTitle) {
            this.type = COMMENT_TYPE_DIVIDER;
            this.dividerTitle = dividerTitle;
        }

        /**
         * Used by List.contains to drop duplicates. Items must share class and type; comments then
         * match by id, and dividers by a non-null, equal title.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CommentItem other = (CommentItem) o;

            if (this.type != other.type) {
                return false;
            }

            if (this.type == COMMENT_TYPE_COMMON || this.type == COMMENT_TYPE_HOT) {
                return this.commentId == other.commentId;
            } else if (this.type == COMMENT_TYPE_DIVIDER) {
                return this.dividerTitle != null && this.dividerTitle.equals(other.dividerTitle);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
