/*
 * Shows a small action dialog for one app of the library grid, built from the MyAppItem passed in
 * the arguments under "EXTRA_APP_ITEM". onCreate must run before onCreateView, because the view
 * code reads appItem to decide which buttons to show. Each action records a count event, posts a
 * StartUninstallPackageEvent where needed so the host fragment can show its loading dialog, calls
 * the local app manager, and then dismisses the dialog. onCreateDialog strips the title and
 * background so only the inflated layout is visible.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppDetailInfoActivity;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem$STATUS;
import com.mi.dlabs.vr.vrbiz.core.VrBizComponent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class LibraryAppNewFragment$AppDialog extends DialogFragment {
        /**
         * Download states in which an install can still be cancelled; for any other status the
         * cancel button is hidden.
         */
        private static final List<MyAppItem$STATUS> cancellableStatuses = Arrays.asList(
                MyAppItem$STATUS.PENDING,
                MyAppItem$STATUS.LOAD_PENDING,
                MyAppItem$STATUS.LOADING);

        private View detailButton;
        private View uninstallButton;
        private View cancelButton;
        /**
         * Snapshot taken from the arguments in onCreate; the uninstall check below asks the
         * manager again instead of trusting it.
         */
        MyAppItem appItem;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            appItem = (MyAppItem) getArguments().getSerializable("EXTRA_APP_ITEM");
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_myapp, container);
            detailButton = dialogView.findViewById(R.id.app_dialog_detail);
            uninstallButton = dialogView.findViewById(R.id.app_dialog_uninstall);
            cancelButton = dialogView.findViewById(R.id.app_dialog_cancel);

            String packageName = appItem.mPackageName;

            // The live item from the local app manager decides uninstallability, so a package the
            // manager no longer knows (null) also hides the button.
            MyAppItem _theAppItem = VrBizComponent.getInstance().getLocalAppManager().getItem(packageName);
            // only installed (status 3), not pre-installed apps can be uninstalled
            if (_theAppItem == null || _theAppItem.mIsPreInstalled || _theAppItem.mAppStatus != 3) {
                uninstallButton.setVisibility(View.GONE);
            } else {
                uninstallButton.setOnClickListener(v -> {
                    CommonUtils.recordCountEvent("category_stat_count", "key_local_app_uninstall_btn");
                    // Posting with true before the manager call lets the subscribed fragment show
                    // its uninstall loading message before the uninstall starts.
                    EventBus.getDefault().post(new LibraryAppNewFragment$StartUninstallPackageEvent(packageName, true));
                    VrBizComponent.getInstance().getLocalAppManager().uninstallPackage(packageName);
                    dismiss();
                });
            }
            // Checked against the argument snapshot: for example LOADING shows the cancel button,
            // while NORMAL or LOADED hides it.
            if (cancellableStatuses.contains(appItem.mStatus)) {
                cancelButton.setOnClickListener(v -> {
                    CommonUtils.recordCountEvent("category_stat_count", "key_local_app_cancel_btn");
                    // The false flag makes the host show the cancel message instead of the
                    // uninstall message.
                    EventBus.getDefault().post(new LibraryAppNewFragment$StartUninstallPackageEvent(packageName, false));
                    VrBizComponent.getInstance().getLocalAppManager().cancelPackageInstall(appItem);
                    dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            // Detail is offered in every state and opens the detail screen by app id.
            detailButton.setOnClickListener(v -> {
                CommonUtils.recordCountEvent("category_stat_count", "key_local_app_show_detail_btn");
                AppDetailInfoActivity.start(getContext(), appItem.mAppId);
                dismiss();
            });
            return dialogView;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // A window feature has to be requested before any content is set, which is why this is
            // done while the dialog is created and not in onCreateView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
