package com.mi.dlabs.vr.thor.main.Fragment;

/**
 * EventBus message naming the launch fragment to remove.
 */
public class LaunchFragment$RemoveLaunchFragmentEvent {
    private LaunchFragment fragment;

    public final LaunchFragment getFragment() {
        return this.fragment;
    }

    public LaunchFragment$RemoveLaunchFragmentEvent(LaunchFragment fragment) {
        this.fragment = fragment;
    }
}
