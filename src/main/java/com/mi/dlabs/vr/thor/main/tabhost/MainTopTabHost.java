/*
 * Shows tabs whose title text grows when selected and shrinks as the pager scrolls away. addTab
 * builds a fragment from the given class, adds it to the pager adapter and the indicator strip,
 * and stores 27 dip as that tab index's selected size in map. onPageScrollStateChanged turns
 * scrolling on for user drags, and while it is on, onPageScrolled blends each visible tab's size
 * between its stored size and 20 dip. switchTab snaps the chosen tab to its stored size and all
 * others to 20. setTextSize also changes the stored size, while setTextSizeWithAlpha only redraws.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;

import java.util.HashMap;
import java.util.Map;

public class MainTopTabHost extends CustomTabHost {
	/**
	 * Tab index to selected text size in dip, read by onPageScrolled and switchTab; every tab
	 * index must have an entry before either runs, because a missing key unboxes null into a
	 * float.
	 */
	private Map<Integer, Float> map=new HashMap<>();
	/**
	 * True from a user drag until the pager goes idle, so the settle after a drag still animates
	 * but a page change that starts without a drag does not.
	 */
	private boolean mIsScrolling = false;
	public MainTopTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	

    @Override
    protected View inflateView() {

        View rootView = inflate(getContext(), R.layout.main_top_tab_host, this);
        return rootView;
    }
    
    @Override
    public Fragment addTab(View indicator, Class<?> fragmentClass, Bundle args, OnClickListener listener) {
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(args);
            mFragments.add(fragment);
            mAdapter.notifyDataSetChanged();
            indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mTabWidget.addView(indicator);
            if (null != listener) {
                indicator.setOnClickListener(listener);
            } else {
                // Copied so each click listener keeps the index its tab had when added, since
                // mTabCount keeps growing.
                final int currTabCount = mTabCount;
                indicator.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        setCurrentTab(currTabCount);
                    }
                });
            }
			map.put(mTabCount, 27F);
            
            mTabCount++;
            return fragment;
        } catch (InstantiationException e) {
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        }
        return null;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	if(mIsScrolling){
    		float f2=map.get(position);
    		// Shrinks the current tab from its stored size towards 20 as the offset rises; with
    		// size 27 and offset 0.25 this gives 7*0.75+20 = 25.25, while the next tab gets
    		// 7*0.25+20 = 21.75.
    		float endTextSize=((f2 - 20) * (1 - positionOffset) + 20);
    		// The modulo wraps the neighbour lookup to tab 0 when position is the last tab.
    		float f1=map.get((position+1)%mTabCount);
    		float startTextSize = ((f1 - 20) * positionOffset + 20);
    		
    		
    		
    		setTextSizeWithAlpha(position,TypedValue.COMPLEX_UNIT_DIP, endTextSize);
    		setTextSizeWithAlpha(position+1,TypedValue.COMPLEX_UNIT_DIP,startTextSize);
    	}
    	
    };
    
    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
		// Only a drag turns interpolation on; settling leaves the flag as it was.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			mIsScrolling = true;
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			mIsScrolling = false;
		}
    	
    }
    
    @Override
    protected void switchTab(int position) {
    	super.switchTab(position);
        for (int i = 0; i < mFragments.size(); i++) {
			if (i == position) {
        		// The selected tab takes its stored size, which setTextSize may have changed from
        		// the default 27.
        		setTextSizeWithAlpha(i, TypedValue.COMPLEX_UNIT_DIP, map.get(i));
        	}else {
        		setTextSizeWithAlpha(i, TypedValue.COMPLEX_UNIT_DIP, 20);
        	}
        }
    }

    public void setTextSize(int position,int unit, float size) {
    	try {
			TextView textView = (TextView) getTabWidgetView(position).findViewById(
					R.id.btn_text);
			
			textView.setTextSize(unit, size);
			// Records the size so later scrolls and tab switches return this tab to it.
			map.put(position, size);
			
			// The width grows with the text size at 15/25 of the slope from a 55 px base; a size
			// that converts to 80 px gives (25*15/25)+55 = 70, which is then converted again as
			// dip.
			float width=(((CommonUtils.contextDipToPx(getContext(), size) - 55) * 15 / 25) + 55); // linear algorithm
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CommonUtils.contextDipToPx(getContext(), width),CommonUtils.contextDipToPx(getContext(), 60));
			params.addRule(RelativeLayout.END_OF);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			textView.setLayoutParams(params);
		} catch (Exception e) {
			Logger.error(e);
		}
    }
    
    public void setTextSizeWithAlpha(int position,int unit, float size) {
    	try {
			TextView textView = (TextView) getTabWidgetView(position).findViewById(
					R.id.btn_text);
			
			// Unlike setTextSize, this leaves map untouched and uses a fixed 60 by 60 dip box, so
			// transient scroll sizes never become the stored size.
			textView.setTextSize(unit, size);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(CommonUtils.contextDipToPx(getContext(), 60),CommonUtils.contextDipToPx(getContext(), 60));
			params.addRule(RelativeLayout.END_OF);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			textView.setLayoutParams(params);
		} catch (Exception e) {
			Logger.error(e);
		}
    }
public View getSearchBtn(){
	// Searches from the top of the whole view tree, not just this host, so the button may live
	// outside the host's own layout.
	return getRootView().findViewById(R.id.search_btn);
}



}
