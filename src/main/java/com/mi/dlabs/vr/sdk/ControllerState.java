/*
 * Mutable snapshot of one controller reading, filled field by field by ControllerAdapter; the
 * orientation fields hold quaternion components and buttonStates starts with three false slots.
 */
package com.mi.dlabs.vr.sdk;

public class ControllerState {
    public float orientationX = 0.0F;
    public float orientationY = 0.0F;
    public float orientationZ = 0.0F;
    public float orientationW = 0.0F;
    public boolean[] buttonStates;
    private final int buttonCount;
    public boolean isTouching = false;
    public float touchPosX = 0.0F;
    public float touchPosY = 0.0F;
    public int batteryPercentRemaining;

    public ControllerState() {
        this.buttonCount = 3;
        this.buttonStates = new boolean[3];
    }
}
