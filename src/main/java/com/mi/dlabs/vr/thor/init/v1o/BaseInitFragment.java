/*
 * Base for setup-flow fragments that logs a page-view count and time spent on the page, and takes
 * the host as its InitStatusChangedListener. onCreate resolves the page name that both statistics
 * use, onResume stamps the start time, and onPause reports the elapsed seconds.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInitFragment extends Fragment implements BLEStatusChangedListener {


	protected InitStatusChangedListener mListener;
	protected long start;
	protected String className;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = VRStatHelper.getHelper().getStatName(getClass().getSimpleName());
		StatisticsHelper.recordEventWithParam("category_stat_count", "key_page_show", "PageName", className);
	}

	/**
	 * On platforms that have this overload, super.onAttach(Context) also calls the Activity
	 * overload, so the null check keeps a single assignment. A host that does not implement the
	 * interface leaves mListener null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			if (mListener == null) {
				if (context instanceof InitStatusChangedListener) {
					mListener = (InitStatusChangedListener) context;
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Older platforms call only this overload, so the listener lookup is repeated here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			if (mListener == null) {
				if (activity instanceof InitStatusChangedListener) {
					mListener = (InitStatusChangedListener) activity;
				}

			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		start = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		Map<String, String> params = new HashMap<>();
		params.put("PageName", className);
		// Integer division truncates to whole seconds, so a 2,999 ms visit records 2, and each
		// resume and pause pair is reported separately.
		StatisticsHelper.recordCalculateEventWithParams("category_stat_time", "key_page_stay_time", (System.currentTimeMillis() - start) / 1000, params);
	}


}
