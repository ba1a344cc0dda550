/*
 * Collects feedback and uploads it off the main thread, then reports back on the main thread.
 * onCreate ties the title bar's right button to sendFeedback and to the message field.
 * sendFeedback reads the form, disables the button, shows a loading dialog and uploads on the io
 * scheduler. It then returns to the main thread to dismiss the dialog and either finish or
 * re-enable the button.
 */
package com.mi.dlabs.vr.thor.settings.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.log.LogUploader;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Feedback form: a message, a contact and whether to attach the app's logs, sent through
 * {@link LogUploader}. Send is enabled only while the message is not blank; the result is shown as
 * a toast and a sent form closes.
 */
public class FeedbackActivity extends BaseActivity {

    private TitleBarStyleA mTitleBar;
    private EditText mMessageEdit;
    private EditText mContactEdit;
    private CheckBox mUploadLogCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_a_bg, false);
        setContentViewFitsSystemWindows(R.layout.feedback_activity);

        mMessageEdit = (EditText) findViewById(R.id.feedback_message_edit);
        mContactEdit = (EditText) findViewById(R.id.feedback_contact_edit);
        mUploadLogCheckBox = (CheckBox) findViewById(R.id.feedback_upload_log_cb);
        mTitleBar = (TitleBarStyleA) findViewById(R.id.titlebar);
        mTitleBar.setFeedbackTitle(R.string.about_feedback);
        mTitleBar.setRightText(R.string.feedback_activity_send);
        // Starts disabled because the message starts empty; afterTextChanged is what enables it.
        mTitleBar.setRightEnabled(false);
        mTitleBar.setRightClickListener(view -> sendFeedback());
        mMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a message of only spaces, such as "   ", count as empty, so Send
                // stays disabled.
                mTitleBar.setRightEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    private void sendFeedback() {
        // With no network the method returns before touching the button or the form, so nothing
        // changes.
        if (!AppHelper.checkNetworkAndNotify()) {
            return;
        }
        // The fields are read on the main thread before the background task starts, so edits made
        // during the upload are not sent.
        final String message = mMessageEdit.getText().toString().trim();
        final String contact = mContactEdit.getText().toString().trim();
        final boolean uploadLog = mUploadLogCheckBox.isChecked();
        // Send stays disabled while the upload runs, so one tap sends one feedback.
        mTitleBar.setRightEnabled(false);
        final LoadingDialog dialog = LoadingDialog.show(this, getString(R.string.feedback_activity_sending), false);
        // uploadLogs runs on the io scheduler, away from the main thread, and its boolean result
        // decides which branch runs afterwards.
        Schedulers.io().scheduleDirect(() -> {
            // The contact goes where UtilsGateway.sendFeedback puts it.
            final boolean success = LogUploader.getInstance().uploadLogs(message, null, contact, uploadLog);
            // The dialog, toast, finish and button changes touch the UI, so the result is posted
            // back to the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                dialog.dismiss();
                if (success) {
                    AppHelper.showToastRes(R.string.feedback_activity_send_success);
                    finish();
                } else {
                    AppHelper.showToastRes(R.string.feedback_activity_send_failed);
                    // After a failure the button is enabled again, so the same text can be sent
                    // once more.
                    mTitleBar.setRightEnabled(true);
                }
            });
        });
    }
}
