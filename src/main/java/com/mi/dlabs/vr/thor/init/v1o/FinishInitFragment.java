/*
 * Shows the final setup screen in portrait. After binding, it moves the title below the status
 * bar, plays a one-second sweep of the circle and a delayed fade-in of the image, and makes the
 * button open ThorMainActivity and close the hosting activity. The view fields are filled by
 * ButterKnife.bind in onCreateView and cleared in onDestroyView, so they are usable only between
 * those two calls.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.ui.circle.Circle;
import com.mi.dlabs.vr.thor.ui.circle.CircleAngleAnimation;

public class FinishInitFragment extends BaseInitFragment{
    @Bind(R.id.finish_title)
    TextView mTitleTv;
    @Bind(R.id.init_finish_iv)
    Circle mCircle;
    @Bind(R.id.init_finish_get)
    ImageView mGetIv;
    @Bind(R.id.btn)
    TextView mBtn;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finish_init_fragment, container, false);
        ButterKnife.bind(this, view);
        // The orientation request is set on the hosting activity, not on this fragment's view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        return view;
    }

    private void initViews() {
        // The extra top padding from CommonUtils.getStatusBarHeight is added to the layout's own padding, not put in its
        // place.
        mTitleTv.setPadding(mTitleTv.getPaddingLeft(), mTitleTv.getPaddingTop() + (int)CommonUtils.getStatusBarHeight(getActivity()),
                mTitleTv.getPaddingRight(), mTitleTv.getPaddingBottom());
        // When the circle is hidden the method stops here, so neither animation runs and the
        // button gets no click listener.
        if (mCircle.getVisibility() == View.INVISIBLE) return;
        mCircle.setAngle(0);
        CircleAngleAnimation animation = new CircleAngleAnimation(mCircle, 360);
        animation.setDuration(1000);
        mCircle.startAnimation(animation);
        // The four keyframes are spread evenly over 1500 ms: alpha holds at 0 until 500 ms,
        // reaches 0.3 at 1000 ms and 1 at 1500 ms, which is after the circle sweep has ended.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGetIv,"Alpha",0,0,0.3f,1);
        animator.setDuration(1500);
        animator.start();
        mBtn.setOnClickListener((v) -> {
            Intent intent = new Intent( getActivity(), ThorMainActivity.class );
            getActivity().startActivity(intent);
            getActivity().finish();
        });
    }

    @Override
    public void onBLEStatusChanged(BLEStatusChangedListener.BLE_STATUS showingstatus){

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the fields set by bind, so the fragment stops referring to the destroyed
        // layout.
        ButterKnife.unbind(this);
    }
}
