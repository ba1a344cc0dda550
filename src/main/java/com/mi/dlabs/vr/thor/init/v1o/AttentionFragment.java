/*
 * Shows five notice pages in a ViewPager that a timer steps forward before the user is allowed to
 * continue. A CountDownTimer moves the pages while swiping is disabled, and while auto-scrolling
 * each selected page plays a ring animation. A row of five dots tracks currentPosition. When the
 * timer finishes, auto-scroll stops, swiping is re-enabled and the dimmed confirm button becomes
 * clickable; a tap reports the GUIDE status to the listener and logs a statistics event. The
 * adapter tags each page view with its position so the fragment can find that page's ring to
 * animate.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.WrapContentHeightViewPager;
import com.mi.dlabs.vr.thor.ui.circle.Circle;
import com.mi.dlabs.vr.thor.ui.circle.CircleAngleAnimation;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class AttentionFragment extends BaseInitFragment {

    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    private String TAG = AttentionFragment.class.getSimpleName();

    /**
     * Indexed directly by page position in instantiateItem, so it must hold at least PAGE_SIZE
     * entries.
     */
    private static final int[] IMAGE_RES_IDS = {
            R.drawable.attention_image_1,
            R.drawable.attention_image_2,
            R.drawable.attention_image_3,
            R.drawable.attention_image_4,
            R.drawable.attention_image_5
    };
    private static final int PAGE_SIZE = 5;
    /**
     * In dp; applied as left and right pager padding with clipping turned off, so neighbouring
     * pages show at the edges.
     */
    private static final float VIEW_PAGER_PADDING = 38;
    /**
     * 4000 ms: both the timer's tick interval and the length of one ring animation, so each ring
     * runs for the time a page is shown.
     */
    final static long ANIMATION_TIME_OUT = TimeUnit.SECONDS.toMillis(4);

    WrapContentHeightViewPager mViewPager;

    private MyPagerAdapter adapter;

    TextView mConfirmBtn;

    ImageView mRoundPointOne;//自定义的底部圆点指示器

    ImageView mRoundPointTwo;

    ImageView mRoundPointThree;

    ImageView mRoundPointFour;

    ImageView mRoundPointFive;

    /**
     * Index of the selected page; written by the page-change listener and read by the timer, the
     * dots and state saving.
     */
    int currentPosition;

    private CountDownTimer mTimer;

    /**
     * True until the timer finishes; while it is set, newly selected pages and page 0 on creation
     * start their ring animation.
     */
    boolean isAutoScroll = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attention, container, false);

        mViewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.view_pager);
        mConfirmBtn = (TextView) rootView.findViewById(R.id.confirm_btn);
        mRoundPointOne = (ImageView) rootView.findViewById(R.id.round_point_1);
        mRoundPointTwo = (ImageView) rootView.findViewById(R.id.round_point_2);
        mRoundPointThree = (ImageView) rootView.findViewById(R.id.round_point_3);
        mRoundPointFour = (ImageView) rootView.findViewById(R.id.round_point_4);
        mRoundPointFive = (ImageView) rootView.findViewById(R.id.round_point_5);
        initAdapter();
        initViews();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later ticks from calling setCurrentItem on a pager whose view is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered, so unregistering runs only when this fragment is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The int is boxed to an Integer, which getInt reads back in onViewStateRestored.
            outState.putSerializable(EXTRA_POSITION, currentPosition);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(EXTRA_POSITION);
        }
    }


    private void initAdapter() {
        adapter = new MyPagerAdapter(getActivity());
    }

    private void initViews() {
        mViewPager.setAdapter(adapter);
        mViewPager.setClipToPadding(false);
        mViewPager.setPadding(CommonUtils.activityDipToPx(getActivity(), VIEW_PAGER_PADDING), 0, CommonUtils.activityDipToPx(getActivity(), VIEW_PAGER_PADDING), 0);
        // Swiping stays disabled until the timer's onFinish re-enables it, so at first only the
        // timer moves pages.
        mViewPager.disableScroll(true);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both the timer-driven setCurrentItem calls and, after the timer ends, user
                // swipes arrive here.
                currentPosition = position;
                if (isAutoScroll) {
                    startAnimation(currentPosition);
                }
                refreshView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by offset: 0 gives alpha 1, 0.25 or -0.25 gives 0.75, and anything
                // beyond one page width either way is held at 0.5.
                if (position < -1) {
                    page.setAlpha(0.5f);
                } else if (position < 0) {
                    page.setAlpha(1 + position);
                } else if (position <= 1) {
                    page.setAlpha(1-(position));
                } else {
                    page.setAlpha(0.5f);
                }
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInitStatusChanged(V1OInitActivity.INIT_STATUS.GUIDE);
                StatisticsHelper.recordEvent("category_stat_count", "key_init_health_tip_next_btn");
            }
        });

        // The button starts unclickable with dimmed colours; onFinish restores the normal look.
        mConfirmBtn.setClickable(false);
        mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.blue_trans_60_btn));
        mConfirmBtn.setTextColor(getResources().getColor(R.color.white_60_transparent));

        // Runs 20 s with a tick every 4 s; CountDownTimer also delivers a tick right at start.
        mTimer = new CountDownTimer(5 * ANIMATION_TIME_OUT, ANIMATION_TIME_OUT) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only page 0 is animated from here; later pages start their ring from
                // onPageSelected.
                if (currentPosition == 0) {
                    startAnimation(currentPosition);
                }

                // The start tick, at about 20000 ms left, fails this test and only animates; later
                // ticks, below 16000 ms, each advance one page with a smooth scroll.
                if (millisUntilFinished < ANIMATION_TIME_OUT * 4) {
                    mViewPager.setCurrentItem(currentPosition + 1, true);
                }
            }

            @Override
            public void onFinish() {
                // Ends the guided phase: no more automatic ring animations, swiping is allowed and
                // the confirm button is enabled.
                isAutoScroll = false;
                mViewPager.disableScroll(false);
                mConfirmBtn.setClickable(true);
                mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.btn_b));
                mConfirmBtn.setTextColor(getResources().getColor(R.color.text_color_white));
            }
        };
        mTimer.start();

        refreshView();

    }

    final void startAnimation(int position) {
        // Pages are tagged with a boxed Integer in instantiateItem, and findViewWithTag matches by
        // equals; a page not yet created returns null and is skipped.
        View viewById = mViewPager.findViewWithTag(position);
        if (viewById != null) {
            Circle circle = (Circle) viewById.findViewById(R.id.circle);
            // Starts the ring full and white, then animates it toward 0 over one timer period.
            circle.setAngle(360f);
            circle.setColor(R.color.white);
            CircleAngleAnimation animation = new CircleAngleAnimation(circle, 0, true);
            animation.setDuration(ANIMATION_TIME_OUT);
            circle.startAnimation(animation);
        }
    }

    final void refreshView() {
        // Selects exactly the one dot matching the page; with five pages the modulo keeps the
        // index in 0 to 4.
        switch (currentPosition % PAGE_SIZE) {
            case 0:
                mRoundPointOne.setSelected(true);
                mRoundPointTwo.setSelected(false);
                mRoundPointThree.setSelected(false);
                mRoundPointFour.setSelected(false);
                mRoundPointFive.setSelected(false);
                break;
            case 1:
                mRoundPointOne.setSelected(false);
                mRoundPointTwo.setSelected(true);
                mRoundPointThree.setSelected(false);
                mRoundPointFour.setSelected(false);
                mRoundPointFive.setSelected(false);
                break;
            case 2:
                mRoundPointOne.setSelected(false);
                mRoundPointTwo.setSelected(false);
                mRoundPointThree.setSelected(true);
                mRoundPointFour.setSelected(false);
                mRoundPointFive.setSelected(false);
                break;
            case 3:
                mRoundPointOne.setSelected(false);
                mRoundPointTwo.setSelected(false);
                mRoundPointThree.setSelected(false);
                mRoundPointFour.setSelected(true);
                mRoundPointFive.setSelected(false);
                break;
            case 4:
                mRoundPointOne.setSelected(false);
                mRoundPointTwo.setSelected(false);
                mRoundPointThree.setSelected(false);
                mRoundPointFour.setSelected(false);
                mRoundPointFive.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS status) {

    }

    public class MyPagerAdapter extends PagerAdapter {

        private Context mContext;

        public MyPagerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity check is the
            // match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; the view is attached by addView below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_attention_item, null);
            ImageView attentionIv = (ImageView) view.findViewById(R.id.attention_pic);
            CommonUtils.loadImageFromResource(getActivity(), IMAGE_RES_IDS[position], attentionIv);
            attentionIv.setScaleType(ImageView.ScaleType.FIT_XY);
            configView(position, view);
            container.addView(view);
            // The tag must be set before startAnimation below, which looks the page up by this
            // tag.
            view.setTag(position);
            if (isAutoScroll) {
                if (position == 0) {
                    startAnimation(position);
                }
            }

            return view;
        }

        /*
        根据当前位置,改变对应文字
         */
        private void configView(int position, View view) {
            final TextView tv = (TextView) view.findViewById(R.id.title_tv);
            final TextView detailTv = (TextView) view.findViewById(R.id.detail_tv);
            // The background ring is drawn full at once, through a zero-length animation from
            // angle 0 to 360.
            Circle viewById = (Circle) view.findViewById(R.id.circle_bg);
            viewById.setAngle(0f);
            viewById.setColor(R.color.black_tran_15);
            CircleAngleAnimation animation = new CircleAngleAnimation(viewById, 360);
            animation.setDuration(0);
            viewById.startAnimation(animation);

            // Picks the title and detail strings for the page; positions beyond 4 would wrap back
            // to the first texts.
            switch (position % PAGE_SIZE) {
                case 0:
                    tv.setText(getText(R.string.read_alert_instruction));
                    detailTv.setText(getText(R.string.read_alert_instruction_detail));
                    break;
                case 1:
                    tv.setText(R.string.avoid_sunlight_content);
                    detailTv.setText(R.string.avoid_sunlight_content_detail);
                    break;
                case 2:
                    tv.setText(getText(R.string.mind_around_environment));
                    detailTv.setText(getText(R.string.mind_around_environment_detail));
                    break;
                case 3:
                    tv.setText(getText(R.string.design_for_people_over_thirteen));
                    detailTv.setText(getText(R.string.design_for_people_over_thirteen_detail));
                    break;
                case 4:
                    tv.setText(getText(R.string.select_suitable_content));
                    detailTv.setText(getText(R.string.select_suitable_content_detail));
                    break;
                default:
                    break;
            }
        }
    }
}
