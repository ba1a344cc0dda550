/*
 * Shows a scrollable list of area codes with an alphabet fast indexer beside it. onCreateView
 * loads the area-code data, builds the adapter and list, and wires an item-click listener and a
 * scroll listener that the indexer wraps. getAreaItem maps a list position to its entry through
 * the adapter.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.utils.AreaCodeUtils;
import com.xiaomi.passport.widget.AlphabetFastIndexer;

public class AreaCodePickerFragment extends BaseFragment {
    protected AreaCodeAdapter adapter;
    private ListView listView;
    protected String countryName;
    protected Activity activity;
    private View rootView;
    AlphabetFastIndexer fastIndexer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept in a protected field that subclasses can reach.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, before the adapter is built.
        AreaCodeUtils.initAreaCodes(getActivity());
        this.rootView = inflater.inflate(this.showSkipLogin ? R.layout.passport_miui_provision_area_code_picker_fragment : R.layout.passport_area_code_picker_fragment, container, false);
        View root = this.rootView;
        getArguments();
        this.adapter = new AreaCodeAdapter(getActivity());
        this.listView = (ListView) root.findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AreaCodeItemClickListener(this));
        this.fastIndexer = (AlphabetFastIndexer) root.findViewById(R.id.fast_indexer);
        this.fastIndexer.attachListView(this.listView);
        this.fastIndexer.setVisibility(View.VISIBLE);
        // Scroll events reach AreaCodeScrollListener through the indexer's wrapper, so the indexer
        // sees them too.
        this.listView.setOnScrollListener(this.fastIndexer.wrapScrollListener(new AreaCodeScrollListener(this)));
        return this.rootView;
    }

    protected final AreaCodeUtils.AreaCodeInfo getAreaItem(int item) {
        // The position is passed straight to the adapter with no range check.
        return this.adapter.getAreaCodeItem(item);
    }
}
