/*
 * Factory helpers for looping loading animations used on buttons. Each view method builds a
 * LottieAnimationView on the application context from AppContextHolder, loads a white, blue or
 * dark asset and starts it, and the size methods give matching pixel sizes.
 */
package com.mi.dlabs.vr.thor.ui;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
public class ButtonLoadingUtil {
    /**
     * The returned view is already looping and playing, so a caller only has to add it to a layout
     * and size it.
     */
    public static LottieAnimationView getLottieViewWhite() {
        LottieAnimationView ret = new LottieAnimationView(AppContextHolder.getContext());
        ret.setAnimation("animation-button-loading-white.json");
        ret.loop(true);
        ret.playAnimation();
        return ret;
    }

    public static LottieAnimationView getLottieViewBlue() {
        LottieAnimationView ret = new LottieAnimationView(AppContextHolder.getContext());
        ret.setAnimation("animation-button-loading-blue.json");
        ret.loop(true);
        ret.playAnimation();
        return ret;
    }

    public static LottieAnimationView getLottieViewDark() {
        LottieAnimationView ret = new LottieAnimationView(AppContextHolder.getContext());
        ret.setAnimation("animation-button-loading-dark.json");
        ret.loop(true);
        ret.playAnimation();
        return ret;
    }

    /**
     * The big, middle and small sizes pass 35, 30 and 25 to CommonUtils.contextDipToPx with the application context, in
     * that descending order.
     */
    public static int getLottieViewBigSize() {
        return CommonUtils.contextDipToPx(AppContextHolder.getContext(), 35.0F);
    }

    public static int getLottieViewMiddleSize() {
        return CommonUtils.contextDipToPx(AppContextHolder.getContext(), 30.0F);
    }

    public static int getLottieViewSmallSize() {
        return CommonUtils.contextDipToPx(AppContextHolder.getContext(), 25.0F);
    }

}
