/*
 * Shows a non-refreshable list of device names passed in the DEVICE_NAMES string-list extra and
 * returns the user's choice to the caller through setResult. Tapping a row finishes with RESULT_OK
 * and that row's zero-based position under BACK_SELECTOR; pressing back also returns RESULT_OK,
 * but with -1. onCreate must run initVariables before initViews, because the adapter copies
 * mItemNames when it is constructed. The position travels from binding to click through view tags
 * set on each row.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;

import java.util.ArrayList;

public class ControllerSelectionDialogActivity extends BaseActivity {
    protected SwipeRefreshListView mListView;
    /**
     * Filled from the DEVICE_NAMES extra by initVariables; the adapter copies it once, so later
     * changes here don't reach the list.
     */
    public ArrayList<String> mItemNames;
    private static final String TAG = "ControllerSelection";

    @Override
    protected boolean useDefaultAnimation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller_selection_dialog_activity);
        initVariables();
        initViews();
    }

    private void initViews() {
        mListView = (SwipeRefreshListView) findViewById(R.id.device_list_view);
        SelectItemAdapter adapter = new SelectItemAdapter(this);
        // Pull-to-refresh is off because the list stays fixed for the activity's life.
        mListView.setRefreshEnabled(false);
        mListView.setAdapter(adapter);
    }

    private void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            mItemNames = intent.getStringArrayListExtra("DEVICE_NAMES");
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        /*选定项为-1，表示没有选定*/
        mBundle.putInt("BACK_SELECTOR", -1);
        intent.putExtras(mBundle);
        // RESULT_OK is used even when nothing is chosen, so callers must test BACK_SELECTOR for -1
        // rather than the result code. The result is set before super.onBackPressed finishes the
        // activity, so the caller receives it.
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    class SelectItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        /**
         * Every row uses this single view type.
         */
        public static final int VIEW_TYPE_COMMON = 1;
        private final ArrayList<String> mDataList = new ArrayList<>();

        public SelectItemAdapter(Context context) {
            super(context);
            // Names are copied once here; with three names, rows map to positions 0, 1 and 2.
            mDataList.addAll(mItemNames);
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int position) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.controller_list_item, parent, false);
            BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(itemLayout);
            // The adapter itself handles every row's click, reading the row from tags instead of
            // capturing a position, so recycled holders stay correct.
            itemLayout.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            String data = mDataList.get(position);

            holder.itemView.setTag(R.id.tag_item_data, data);
            // Stored as a boxed Integer that onClick casts back, so a row always reports the
            // position it was last bound to.
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            holder.obtainView(R.id.item_name, TextView.class).setText(data);
        }



        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
            // Clears the name when the holder is reset, so a reused row shows no stale text before
            // rebinding.
            holder.obtainView(R.id.item_name, TextView.class).setText("");
        }

        @Override
        public void onClick(View v) {
            // Reads the tag written in bindCustomViewHolder; for example, tapping the second row
            // returns BACK_SELECTOR = 1.
            int selectedPos = (int) v.getTag(R.id.tag_item_position);

            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putInt("BACK_SELECTOR", selectedPos);
            intent.putExtras(mBundle);
            setResult(Activity.RESULT_OK, intent);

            // Finishing right after setResult delivers the position to the caller's
            // onActivityResult.
            finish();

        }
    }
}
