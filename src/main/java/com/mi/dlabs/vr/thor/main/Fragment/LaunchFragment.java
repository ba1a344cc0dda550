/*
 * Full-screen launch cover fragment. Creating its view sets the full-screen window flag and, after
 * 1.5 seconds on the main handler, posts a RemoveLaunchFragmentEvent carrying the fragment to the
 * default EventBus. removeFragment clears the flag and removes the fragment with a fade-out,
 * provided it is still attached to a live activity.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;

import de.greenrobot.event.EventBus;

public class LaunchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.launch_fragment, container, false);
        // The lambda keeps a reference to this fragment until the delayed post runs.
        AppContextHolder.getMainHandler().postDelayed(() -> postRemoveEvent(this), 1500L);
        //为了阻断点击事件
        view.setOnClickListener(v -> { });
        return view;
    }

    public static void removeFragment(LaunchFragment fragment){
        // Skips a fragment that is null, detached or whose activity is finishing, since the window
        // and fragment manager come from that activity.
        if(fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            // No enter animation, and the removed fragment fades out.
            ft.setCustomAnimations(0, android.R.anim.fade_out);
            ft.remove(fragment);
            // Allows the removal even if the activity has already saved its state, accepting that
            // it may not be restored.
            ft.commitAllowingStateLoss();
        }
    }

    static void postRemoveEvent(LaunchFragment fragment) {
        EventBus.getDefault().post(new RemoveLaunchFragmentEvent(fragment));
    }

    public static class RemoveLaunchFragmentEvent {
        private LaunchFragment fragment;

        public final LaunchFragment getFragment() {
            return this.fragment;
        }

        public RemoveLaunchFragmentEvent(LaunchFragment fragment) {
            this.fragment = fragment;
        }
    }
}
