package com.mi.dlabs.component.swiperefresh.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * Wraps one scrolling child, e.g. a RecyclerView, declared in XML. Pulling down at the top of the
 * child shows a header and refreshes; pushing up at its bottom shows a footer and loads more. The
 * child moves with the header and footer. The header is a spinner until setHeaderView.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The header and footer move half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;
    private static final int DEFAULT_PROGRESS_SIZE_DP = 40;
    private static final int DEFAULT_PROGRESS_MARGIN_DP = 8;
    private static final int INVALID_POINTER = -1;

    /**
     * The scrolling child, the last child once inflated.
     */
    View target;
    RelativeLayout headerViewContainer;
    private final RelativeLayout footerViewContainer;
    CircleProgressView defaultProgressView;
    /**
     * True until setHeaderView replaces the default spinner.
     */
    boolean usingDefaultProgress = true;

    OnRefreshListener refreshListener;
    private OnPushLoadMoreListener loadMoreListener;
    private final RefreshAnimationListener refreshAnimationListener = new RefreshAnimationListener(this);

    boolean refreshing;
    /**
     * Whether reaching the refreshing position calls onRefresh: true after a pull, false after
     * setRefreshing(true).
     */
    boolean notifyRefresh;
    /**
     * False while an animation with the refresh listener runs.
     */
    boolean animationFinished = true;
    boolean loadingMore;

    /**
     * The header top at rest, just above the padded area.
     */
    int originalOffsetTop;
    /**
     * The header top now.
     */
    int currentTargetOffsetTop;
    /**
     * The header top when fully shown: pulls stop there and the header stays there while
     * refreshing.
     */
    float maxOffset;
    /**
     * The drag of the current gesture after DRAG_RATE, negative while pushing up, 0 between
     * gestures.
     */
    float currentOffset;
    /**
     * How much of the footer is shown; the child moves up by as much.
     */
    int pushDistance;

    private final int touchSlop;
    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2f);
    private int activePointerId = INVALID_POINTER;
    private float initialDownY;
    private boolean beingDragged;
    private boolean pullingDown;
    /**
     * Whether the header is pulled far enough to refresh on release.
     */
    private boolean pullEnable;
    private int animateFrom;
    private int animateTo;
    private ValueAnimator footerAnimator;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        final float density = context.getResources().getDisplayMetrics().density;

        defaultProgressView = new CircleProgressView(context);
        final int size = (int) (DEFAULT_PROGRESS_SIZE_DP * density);
        final int margin = (int) (DEFAULT_PROGRESS_MARGIN_DP * density);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, margin, 0, margin);

        headerViewContainer = new RelativeLayout(context);
        headerViewContainer.addView(defaultProgressView, lp);
        headerViewContainer.setVisibility(View.GONE);
        addView(headerViewContainer);

        footerViewContainer = new RelativeLayout(context);
        addView(footerViewContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header and footer containers were added first, so the inflated child comes last.
        target = getChildAt(getChildCount() - 1);
    }

    /**
     * Replaces the header shown while pulling and refreshing.
     */
    public void setHeaderView(View view) {
        headerViewContainer.removeAllViews();
        headerViewContainer.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        usingDefaultProgress = false;
    }

    /**
     * Replaces the footer shown while pushing up and loading more.
     */
    public void setFooterView(View view) {
        footerViewContainer.removeAllViews();
        footerViewContainer.addView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * true slides the header in without calling onRefresh; false slides it out.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            this.refreshing = true;
            notifyRefresh = false;
            headerViewContainer.clearAnimation();
            headerViewContainer.setVisibility(View.VISIBLE);
            setAnimationProgress(this, 1);
            final Animation animation = new RestoreOffsetAnimation(this);
            animation.setDuration(ANIMATION_DURATION);
            animation.setInterpolator(decelerateInterpolator);
            animation.setAnimationListener(refreshAnimationListener);
            headerViewContainer.startAnimation(animation);
        } else if (!refreshing && this.refreshing) {
            this.refreshing = false;
            defaultProgressView.setRunning(false);
            animateHeaderTo(originalOffsetTop, refreshAnimationListener);
        }
    }

    /**
     * Tells the refresh listener the refresh has finished. The header stays until
     * setRefreshing(false).
     */
    public void stopRefreshing() {
        if (refreshListener != null) {
            refreshListener.onRefreshFinish();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int wrapSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        target.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        headerViewContainer.measure(widthSpec, wrapSpec);
        footerViewContainer.measure(widthSpec, wrapSpec);

        // A new header height or padding moves the rest position; the pulled distance is kept.
        final int newOriginalOffsetTop = getPaddingTop() - headerViewContainer.getMeasuredHeight();
        currentTargetOffsetTop += newOriginalOffsetTop - originalOffsetTop;
        originalOffsetTop = newOriginalOffsetTop;
        maxOffset = getPaddingTop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int right = getMeasuredWidth() - getPaddingRight();
        final int targetTop = getTargetTop();
        target.layout(left, targetTop, right, targetTop + target.getMeasuredHeight());
        headerViewContainer.layout(left, currentTargetOffsetTop, right,
                currentTargetOffsetTop + headerViewContainer.getMeasuredHeight());
        final int footerTop = getFooterTop();
        footerViewContainer.layout(left, footerTop, right, footerTop + footerViewContainer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || isAnimating()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || isAnimating()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                startDragIfNeeded(ev);
                final int index = ev.findPointerIndex(activePointerId);
                if (beingDragged && index >= 0) {
                    dragTo((ev.getY(index) - initialDownY) * DRAG_RATE);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    finishDrag();
                }
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a pull once the finger has moved down past the slop at the child's top, or a push
     * once it has moved up past the slop at its bottom.
     */
    private void startDragIfNeeded(MotionEvent ev) {
        final int index = ev.findPointerIndex(activePointerId);
        if (beingDragged || index < 0) {
            return;
        }
        final float y = ev.getY(index);
        final float dy = y - initialDownY;
        if (dy > touchSlop && !target.canScrollVertically(-1)) {
            pullingDown = true;
            headerViewContainer.setVisibility(View.VISIBLE);
            setAnimationProgress(this, 1);
            pullEnable = false;
            if (refreshListener != null) {
                refreshListener.onPullEnable(false);
            }
        } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
            pullingDown = false;
        } else {
            return;
        }
        beingDragged = true;
        initialDownY = y;
    }

    private void dragTo(float offset) {
        if (pullingDown) {
            currentOffset = Math.max(0, offset);
            final int top = (int) Math.min(originalOffsetTop + currentOffset, maxOffset);
            setTargetOffsetTopAndBottom(this, top - currentTargetOffsetTop, true);
            final boolean enable = top >= maxOffset;
            if (enable != pullEnable) {
                pullEnable = enable;
                if (refreshListener != null) {
                    refreshListener.onPullEnable(enable);
                }
            }
        } else {
            currentOffset = Math.min(0, offset);
            pushDistance = (int) Math.min(-currentOffset, footerViewContainer.getMeasuredHeight());
            updateFooterPosition();
        }
    }

    /**
     * On release a fully shown header refreshes and a fully shown footer loads more, if there is a
     * load-more listener. Anything less slides back.
     */
    private void finishDrag() {
        if (pullingDown) {
            if (pullEnable) {
                refreshing = true;
                notifyRefresh = true;
                animateHeaderTo((int) maxOffset, refreshAnimationListener);
            } else {
                animateHeaderTo(originalOffsetTop, new ResetAnimationListener(this));
            }
        } else {
            final int footerHeight = footerViewContainer.getMeasuredHeight();
            animateFooterTo(pushDistance >= footerHeight && loadMoreListener != null ? footerHeight : 0);
        }
        currentOffset = 0;
    }

    private boolean isAnimating() {
        return !animationFinished || headerViewContainer.getAnimation() != null
                || (footerAnimator != null && footerAnimator.isRunning());
    }

    /**
     * Slides the header from where it is to the given top; see applyScale.
     */
    private void animateHeaderTo(int top, Animation.AnimationListener listener) {
        headerViewContainer.clearAnimation();
        animateFrom = currentTargetOffsetTop;
        animateTo = top;
        final Animation animation = new SpinnerScaleAnimation(this);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(decelerateInterpolator);
        animation.setAnimationListener(listener);
        headerViewContainer.startAnimation(animation);
    }

    /**
     * Slides the footer to show finalOffset px of it. AnimatorEndListener sets loadingMore and
     * calls onLoadMore at the end.
     */
    private void animateFooterTo(int finalOffset) {
        footerAnimator = ValueAnimator.ofInt(pushDistance, finalOffset);
        footerAnimator.setDuration(ANIMATION_DURATION);
        footerAnimator.setInterpolator(decelerateInterpolator);
        footerAnimator.addUpdateListener(new OffsetUpdateListener(this));
        footerAnimator.addListener(new AnimatorEndListener(this, finalOffset));
        footerAnimator.start();
    }

    private int getTargetTop() {
        return getPaddingTop() + currentTargetOffsetTop - originalOffsetTop - pushDistance;
    }

    private int getFooterTop() {
        return getMeasuredHeight() - getPaddingBottom() - pushDistance;
    }

    /**
     * Keeps the child just below the header and reports the pulled distance.
     */
    void updateHeaderPosition() {
        target.offsetTopAndBottom(getTargetTop() - target.getTop());
        if (refreshListener != null) {
            refreshListener.onPullDistance(currentTargetOffsetTop - originalOffsetTop);
        }
    }

    /**
     * Moves the footer and the child to match pushDistance.
     */
    void updateFooterPosition() {
        footerViewContainer.offsetTopAndBottom(getFooterTop() - footerViewContainer.getTop());
        target.offsetTopAndBottom(getTargetTop() - target.getTop());
    }

    /**
     * Hides the footer at once.
     */
    void resetFooterView() {
        pushDistance = 0;
        updateFooterPosition();
    }

    static OnPushLoadMoreListener getLoadMoreListener(SuperSwipeRefreshLayout layout) {
        return layout.loadMoreListener;
    }

    /**
     * The header slides rather than scales, so this is false.
     */
    static boolean usesScaleAnimation(SuperSwipeRefreshLayout layout) {
        return false;
    }

    /**
     * True unless the current gesture is a push up.
     */
    static boolean isRefreshDirectionDown(SuperSwipeRefreshLayout layout) {
        return layout.currentOffset >= 0;
    }

    /**
     * Scales the header, 0 to hide it and 1 for full size.
     */
    static void setAnimationProgress(SuperSwipeRefreshLayout layout, float progress) {
        layout.headerViewContainer.setScaleX(progress);
        layout.headerViewContainer.setScaleY(progress);
    }

    /**
     * Moves the header by offset px; the child follows it.
     */
    static void setTargetOffsetTopAndBottom(SuperSwipeRefreshLayout layout, int offset, boolean requiresUpdate) {
        layout.headerViewContainer.offsetTopAndBottom(offset);
        layout.currentTargetOffsetTop = layout.headerViewContainer.getTop();
        layout.updateHeaderPosition();
        if (requiresUpdate) {
            layout.invalidate();
        }
    }

    /**
     * Moves the header so its top is offset px below the child's current top.
     */
    static void setTargetOffset(SuperSwipeRefreshLayout layout, int offset, boolean requiresUpdate) {
        final int top = layout.target.getTop() + offset;
        setTargetOffsetTopAndBottom(layout, top - layout.currentTargetOffsetTop, requiresUpdate);
    }

    /**
     * Scales the header's move between its start and goal tops: 0 leaves it where the move began,
     * 1 puts it at the goal.
     */
    static void applyScale(SuperSwipeRefreshLayout layout, float interpolatedTime) {
        final int top = layout.animateFrom + (int) ((layout.animateTo - layout.animateFrom) * interpolatedTime);
        setTargetOffsetTopAndBottom(layout, top - layout.currentTargetOffsetTop, false);
    }

    static void startScaleDownAnimation(SuperSwipeRefreshLayout layout, Animation.AnimationListener listener) {
        final Animation animation = new ReverseProgressAnimation(layout);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        layout.headerViewContainer.clearAnimation();
        layout.headerViewContainer.startAnimation(animation);
    }

    /**
     * Told of a pull down and of the refresh it starts.
     */
    public interface OnRefreshListener {
        /**
         * The header has reached its refreshing position after a pull.
         */
        void onRefresh();

        /**
         * stopRefreshing was called.
         */
        void onRefreshFinish();

        /**
         * @param distance how far the header is pulled down, 0 at rest
         */
        void onPullDistance(int distance);

        /**
         * @param enable whether releasing now would refresh
         */
        void onPullEnable(boolean enable);
    }

    /**
     * Told when a push up has shown the whole footer.
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }
}
