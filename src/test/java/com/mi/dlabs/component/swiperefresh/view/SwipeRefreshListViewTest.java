/*
 * Places a SwipeRefreshListView on a Robolectric activity with TextAdapter rows and drives it by
 * idling the main looper and dispatching touch events. The tests cover item rows, the empty view
 * across refresh states and the adapter's empty-view switch, that only a long enough pull fires
 * onRefresh while stopRefreshing fires onRefreshFinish, callbacks when scrolling to either edge,
 * and where the header and default footer go. Events from the listeners are gathered in one list
 * per test, in the order they fire.
 */
package com.mi.dlabs.component.swiperefresh.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.dlabs.component.swiperefresh.adapter.SimpleSwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.vr.thor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshListViewTest {

    /** One text row of 100 px per item. */
    static class TextAdapter extends SimpleSwipeRefreshListViewAdapter {
        /**
         * The backing list; tests may add to it and then call myNotifyDataSetChanged.
         */
        final List<String> items = new ArrayList<>();

        TextAdapter(Context context, String... items) {
            super(context);
            this.items.addAll(Arrays.asList(items));
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseRecyclerViewHolder(row);
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCountExcludeExtraView() {
            // Counts only the items; the header test shows the adapter placing header and footer
            // rows around them.
            return items.size();
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built at field initialisation, so each test gets a fresh list.
     */
    private final SwipeRefreshListView list = new SwipeRefreshListView(activity);
    private final List<String> events = new ArrayList<>();

    private TextAdapter show(String... items) {
        // Attached to the activity before the adapter is set, then idled so the rows are laid out
        // before a test reads them.
        activity.setContentView(list);
        TextAdapter adapter = new TextAdapter(activity, items);
        list.setAdapter(adapter);
        idle(0);
        return adapter;
    }

    @After
    public void stopSpinner() {
        // A pull starts the default spinner on a thread of its own until the refresh is turned off.
        list.setRefreshing(false);
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView recycler = list.getRecyclerView();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Reads only the attached children, in order, so rows outside the laid-out area are
            // not listed.
            rows.add(((TextView) recycler.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private int emptyViewVisibility() {
        String empty = activity.getString(R.string.empty_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The empty view is found by its empty_list text.
            if (child instanceof TextView && empty.contentEquals(((TextView) child).getText())) {
                return child.getVisibility();
            }
        }
        throw new AssertionError("no empty view");
    }

    /** Drags a finger down the list from y 50 to toY, then lifts it. */
    private void pullTo(int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves in 20 px steps from y 60, each stamped y ms after the down. For toY 80 that is
        // moves at 60 and 80, a 30 px pull; for 400 the steps end at 400, a 350 px pull.
        for (int y = 60; y <= toY; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up comes 20 ms after the last move at the final y, and the idle after it gives any
        // settling a full second.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + toY + 20, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(1000);
    }

    @Test
    public void showsTheAdaptersItems() {
        show("first", "second", "third");
        assertEquals(Arrays.asList("first", "second", "third"), rows());
    }

    @Test
    public void emptyViewShowsOnlyForNoItemsWhileNotRefreshing() {
        TextAdapter adapter = show();
        // The visibility is checked after a notify; the later steps also notify before checking.
        adapter.myNotifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyViewVisibility());

        list.setRefreshing(true);
        // While refreshing, the empty view hides even with no items, and it shows again once
        // refreshing stops.
        assertEquals(View.GONE, emptyViewVisibility());
        list.setRefreshing(false);
        assertEquals(View.VISIBLE, emptyViewVisibility());

        adapter.setEnableEmptyView(false);
        // Turning the adapter's empty view off hides it at once; after it is turned back on, one
        // loaded item followed by a notify keeps it hidden.
        assertEquals(View.GONE, emptyViewVisibility());
        adapter.setEnableEmptyView(true);
        adapter.items.add("loaded");
        adapter.myNotifyDataSetChanged();
        assertEquals(View.GONE, emptyViewVisibility());
    }

    @Test
    public void aFullPullRefreshesAndOnlyAFullOne() {
        show("first", "second");
        list.setOnRefreshListener(new SuperSwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() { events.add("refresh"); }
            @Override public void onRefreshFinish() { events.add("finish"); }
            @Override public void onPullDistance(int distance) { }
            @Override public void onPullEnable(boolean enable) { }
        });

        // A 30 px pull is too short, and setRefreshing(true) from code fires no onRefresh either,
        // so the list stays empty.
        pullTo(80);
        list.setRefreshing(true);
        idle(1000);
        assertEquals(Arrays.asList(), events);

        list.setRefreshing(false);
        idle(1000);
        // A 350 px pull fires onRefresh exactly once.
        pullTo(400);
        assertEquals(Arrays.asList("refresh"), events);
        list.stopRefreshing();
        // onRefreshFinish is already recorded without any idle, so stopRefreshing delivers it
        // synchronously.
        assertEquals(Arrays.asList("refresh", "finish"), events);
    }

    @Test
    public void scrollingToAnEdgeTellsTheScrollListener() {
        String[] items = new String[30];
        Arrays.fill(items, "row");
        show(items);
        list.addOnScrollListener(new LinearLayoutListeners.OnScrollListener() {
            @Override public void onTopWhenScrollIdle(RecyclerView recyclerView) { events.add("top"); }
            @Override public void onBottomWhenScrollIdle(RecyclerView recyclerView) { events.add("bottom"); }
            @Override public void onBottomWhenScrollDragging(RecyclerView recyclerView) { events.add("dragging"); }
            // 0 asks for no early bottom callback before the last row.
            @Override public int getEarlyToBottomItemCount() { return 0; }
        });

        list.getRecyclerView().smoothScrollToPosition(29);
        idle(3000);
        // The smooth scroll from code reports bottom once it settles, and fires no dragging
        // callback.
        assertEquals(Arrays.asList("bottom"), events);
        list.getRecyclerView().smoothScrollToPosition(0);
        idle(3000);
        assertEquals(Arrays.asList("bottom", "top"), events);
    }

    @Test
    public void headerAndFooterFrameTheItems() {
        TextAdapter adapter = show("first", "second");
        TextView header = new TextView(activity);
        header.setText("header");
        adapter.addHeaderView(header);
        adapter.useDefaultFootView();
        // Called twice, yet only one footer row appears, showing the list, the refresh_load_more
        // text.
        adapter.useDefaultFootView();
        idle(0);
        String footer = activity.getString(R.string.refresh_load_more);
        assertEquals(Arrays.asList("header", "first", "second", footer), rows());

        adapter.removeFootView();
        // Removing the footer twice leaves the header and items in place.
        adapter.removeFootView();
        idle(0);
        assertEquals(Arrays.asList("header", "first", "second"), rows());
    }
}
