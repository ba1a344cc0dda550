/*
 * Builds the screen in code: a black ViewPager whose adapter makes one ImageView per URL when a
 * page is needed and loads that URL into it. The start page comes from IMAGE_INDEX, defaulting to
 * the first.
 */
package com.mi.dlabs.vr.thor.ui.ImageViewPager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.CommonUtils;

import java.util.ArrayList;

/**
 * Shows the images of IMAGE_URLS full screen, one page each, starting at IMAGE_INDEX. A tap on an
 * image closes the screen.
 */
public class ImageViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing IMAGE_URLS extra gives null; getCount then reports 0, so instantiateItem is
        // never called with it.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("IMAGE_URLS");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each image loads only when the pager creates its page, for example when the user
                // swipes near it, not all at once.
                CommonUtils.loadImage(ImageViewPagerActivity.this, urls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page the pager drops is removed from the container; if it comes back it is
                // built and loaded again.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index to the page range, so for three URLs an IMAGE_INDEX of 7
        // opens the last page.
        pager.setCurrentItem(getIntent().getIntExtra("IMAGE_INDEX", 0));
        setContentView(pager);
    }
}
