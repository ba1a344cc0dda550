/*
 * Animates a Circle's arc from the angle it had when the animation was built to a target angle.
 * Each frame sets the interpolated angle and requests a layout.
 */
package com.mi.dlabs.vr.thor.ui.circle;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 圆形动画
 *
 */
public class CircleAngleAnimation extends Animation {

    private Circle circle;

    private float oldAngle;
    private float newAngle;
    private boolean reverse = false;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    public CircleAngleAnimation(Circle circle, int newAngle, boolean reverse) {
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear in interpolated time; for example, old 0 and new 360 at 0.5 gives 180.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);

        if (reverse) {
            // In reverse mode values below 1 become 0, and the negated sweep draws
            // counterclockwise.
            angle = angle < 1 ? 0 : angle;
            angle = -angle;
        }

        circle.setAngle(angle);
        circle.requestLayout();
    }
}
