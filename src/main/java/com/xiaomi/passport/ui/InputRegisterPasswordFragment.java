/*
 * Collects a new password and submits it either as a phone registration or as a password reset,
 * chosen by registerType, which onCreate reads from the arguments built by createArguments or
 * createResetArguments. onCreateView wires the views, and onClick sends each click to one of three
 * actions: toggling password visibility, validating and submitting, or starting a
 * PasswordGenerateTask whose PasswordCheckCallback leads to showGeneratedPasswordDialog.
 * Registration runs through a RegistrationTask with RegByPhoneTask as its result provider, while a
 * reset runs through the inner ResetPasswordTask, which calls AccountApi.resetPassword off the UI
 * thread and turns each exception into a result code shown as an alert. Each running task is held
 * in a field, so a new submission cancels the previous one and onDestroy cancels them all. Clicks
 * and outcomes are reported through notifyAccountResult with keys that depend on registerType and
 * isUplinkReg.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.AccountApi;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.PassportSettings;
import com.xiaomi.passport.data.AppConfig;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.ExecutorHolder;
import com.xiaomi.passport.verify.PasswordGenerateTask;
import com.xiaomi.passport.verify.RegistrationTask;
import com.xiaomi.passport.widget.AppDialog;

import java.io.IOException;

public class InputRegisterPasswordFragment extends BaseFragment implements View.OnClickListener {

    private TextView phoneNotice;
    private PassportGroupEditText passwordEditText;
    private ImageView showPasswordImage;
    private Button confirmButton;
    private TextView passwordRules;
    private Button autoGeneratePasswordButton;
    /**
     * The register and reset tasks are replaced on each submission after the old one is cancelled;
     * generatePwdTask is instead not restarted while it is still pending or running.
     */
    private RegistrationTask registerTask;
    private ResetPasswordTask resetTask;
    private boolean passwordVisible;
    String phone;
    private String ticketToken;
    private String androidPackageName;
    private String userId;
    private String identityAuthToken;
    private String identityPostHint;
    private String identitySlh;
    private PasswordGenerateTask generatePwdTask;
    private String buildRegionInfo;
    /**
     * This default is kept when the fragment has no arguments, because onCreate only overwrites it
     * inside its null check.
     */
    int registerType = PassportSettings.TYPE_REGISTER;
    /**
     * Chooses between the "upLink_" and "downLink_" event keys in the register flow, and is also
     * passed with every reported event.
     */
    boolean isUplinkReg;

    // Shows the generated password so the user can note it before it is used.
    static void showGeneratedPasswordDialog(InputRegisterPasswordFragment fragment, String password) {
        // The dialog has only a positive button, and that button's listener receives the same
        // password shown in the message.
        new AppDialog.AppDialogBuilder(fragment.getActivity()).setTitle(R.string.passport_use_generated_pwd_title)
                .setMessage(password + "\n\n" + fragment.getString(R.string.passport_use_generated_pwd_message))
                .setPositiveButton(R.string.passport_i_know, new GeneratedPasswordConfirmListener(fragment, password))
                .create().show();
    }

    /**
     * Reports two events in order: first a flow-specific key, then the generic
     * "use_auto_generate_pwd". For example, a downlink registration reports
     * "downLink_use_auto_generate_pwd" and then "use_auto_generate_pwd", while any other register
     * type reports "use_auto_generate_reset_pwd_btn" first.
     */
    static void notifyUseGeneratedPassword(InputRegisterPasswordFragment fragment) {
        fragment.notifyAccountResult(fragment.registerType == PassportSettings.TYPE_REGISTER
                ? fragment.isUplinkReg ? "upLink_use_auto_generate_pwd" : "downLink_use_auto_generate_pwd"
                : "use_auto_generate_reset_pwd_btn", fragment.isUplinkReg);
        fragment.notifyAccountResult("use_auto_generate_pwd", fragment.isUplinkReg);
    }

    public static InputRegisterPasswordFragment newInstance(String phone, String ticketToken, boolean isUplinkReg, Bundle arguments) {
        InputRegisterPasswordFragment fragment = new InputRegisterPasswordFragment();
        // The register index written by createArguments is what lets onCreate pick the
        // registration type for this fragment.
        fragment.setArguments(createArguments(phone, ticketToken, isUplinkReg, arguments));
        return fragment;
    }

    /**
     * The caller's bundle is copied first, so the phone, ticket, uplink flag and type index
     * written afterwards replace any entries with the same keys. Index 1 is also the value
     * onCreate falls back to when the key is missing.
     */
    public static Bundle createArguments(String phone, String ticketToken, boolean isUplinkReg, Bundle argument) {
        Bundle args = new Bundle();
        if (argument != null) {
            args.putAll(argument);
        }
        args.putString("extra_phone", phone);
        args.putString("extra_ticket_token", ticketToken);
        args.putBoolean("extra_is_uplink_reg", isUplinkReg);
        args.putInt("register_type_index", 1);
        return args;
    }

    /**
     * Writes index 2 and no phone or ticket, so onCreate reads those as null unless the caller's
     * bundle already held them.
     */
    public static Bundle createResetArguments(String userId, String identityAuthToken, String identityPostHint, String identitySlh, Bundle argument) {
        Bundle args = new Bundle();
        if (argument != null) {
            args.putAll(argument);
        }
        args.putString("extra_user_id", userId);
        args.putString("extra_identity_auth_token", identityAuthToken);
        args.putString("extra_identity_post_hint", identityPostHint);
        args.putString("extra_identity_slh", identitySlh);
        args.putInt("register_type_index", 2);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every string field stays null and registerType keeps its field
        // default.
        Bundle args = getArguments();
        if (args != null) {
            // Neither factory writes "androidPackageName" or "extra_build_region_info", so these
            // come only from the bundle the caller passed in.
            this.androidPackageName = args.getString("androidPackageName");
            this.userId = args.getString("extra_user_id");
            this.phone = args.getString("extra_phone");
            this.identityAuthToken = args.getString("extra_identity_auth_token");
            this.identityPostHint = args.getString("extra_identity_post_hint");
            this.identitySlh = args.getString("extra_identity_slh");
            this.ticketToken = args.getString("extra_ticket_token");
            this.buildRegionInfo = args.getString("extra_build_region_info");
            this.isUplinkReg = args.getBoolean("extra_is_uplink_reg");
            // The stored index selects an entry of the register type array, and an index outside
            // that array throws ArrayIndexOutOfBoundsException.
            this.registerType = PassportSettings.getRegisterTypeValues()[args.getInt("register_type_index", 1)];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Both layouts must contain every id looked up below, because only the title lookup is
        // checked for null.
        if (this.showSkipLogin) {
            v = inflater.inflate(R.layout.passport_miui_provision_input_reg_password, container, false);
        } else {
            v = inflater.inflate(R.layout.passport_input_reg_password, container, false);
        }
        this.phoneNotice = (TextView) v.findViewById(R.id.ev_phone_notice);
        this.passwordEditText = (PassportGroupEditText) v.findViewById(R.id.et_account_password);
        this.passwordEditText.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);
        this.showPasswordImage = (ImageView) v.findViewById(R.id.show_password_img);
        this.passwordRules = (TextView) v.findViewById(R.id.password_rules);
        this.confirmButton = (Button) v.findViewById(R.id.btn_password_confirm);
        this.autoGeneratePasswordButton = (Button) v.findViewById(R.id.btn_auto_generate_password);
        this.passwordEditText.requestFocus();
        this.passwordEditText.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
        this.showPasswordImage.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.autoGeneratePasswordButton.setOnClickListener(this);
        // Each newly created view starts with the password hidden, even if it was visible before
        // the view was recreated.
        this.passwordVisible = false;
        updatePasswordVisibility();
        // Only the register flow relabels the button; the reset flow keeps the label from the
        // layout.
        if (this.registerType == PassportSettings.TYPE_REGISTER) {
            this.confirmButton.setText(R.string.passport_completed);
        }
        bindTextView(this.phoneNotice, AppConfig.ConfigId.SET_PASSWORD_PROMPT, true);
        bindTextView(this.passwordRules, AppConfig.ConfigId.PASSWORD_RULES, true);
        bindTextView(this.autoGeneratePasswordButton, AppConfig.ConfigId.AUTO_GENERATED_PASSWORD_BUTTON, true);
        TextView title = (TextView) v.findViewById(R.id.set_password_title);
        // The title view is looked up with a null check because it may be absent from the layout,
        // and only the reset flow retitles it.
        if (title != null && this.registerType == PassportSettings.TYPE_RESET_PASSWORD) {
            title.setText(R.string.passport_reset_password_title);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown for the password field while the fragment is resumed and hidden
        // again in onPause.
        com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.passwordEditText, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.passwordEditText, false);
    }

    @Override
    public void onDestroy() {
        // An AsyncTask cancelled before it finishes gets onCancelled instead of onPostExecute, so
        // cancelling here keeps ResetPasswordTask from dismissing dialogs or finishing the
        // activity after this fragment is destroyed.
        if (this.registerTask != null) {
            this.registerTask.cancel(true);
            this.registerTask = null;
        }
        if (this.resetTask != null) {
            this.resetTask.cancel(true);
            this.resetTask = null;
        }
        if (this.generatePwdTask != null) {
            this.generatePwdTask.cancel(true);
            this.generatePwdTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Holds the generic event that is sent last. It stays null for the visibility toggle, so
        // that click reports nothing.
        String key = null;
        if (v == this.showPasswordImage) {
            this.passwordVisible = !this.passwordVisible;
            updatePasswordVisibility();
        } else if (v == this.confirmButton) {
            // On failure, validatePassword has already set an error on the field, and nothing is
            // submitted or reported.
            if (validatePassword()) {
                submitPassword(this.passwordEditText.getText().toString());
                boolean isRegister = this.registerType == PassportSettings.TYPE_REGISTER;
                if (!isRegister) {
                    key = "click_set_password_btn";
                } else if (this.isUplinkReg) {
                    key = "upLink_click_set_password_btn";
                } else {
                    key = "downLink_click_set_password_btn";
                }
                notifyAccountResult(key, this.isUplinkReg);
                // A valid confirm therefore reports two events. For example, in the reset flow it
                // reports "click_set_password_btn" and then "password_page_click_confirm_btn".
                key = "password_page_click_confirm_btn";
            }
        } else if (v == this.autoGeneratePasswordButton) {
            // A new generation starts only when there is no earlier task or the earlier one has
            // FINISHED; otherwise the click only logs a warning.
            if (this.generatePwdTask == null || this.generatePwdTask.getStatus() == AsyncTask.Status.FINISHED) {
                this.generatePwdTask = new PasswordGenerateTask.PasswordGenerateTaskBuilder(getActivity()).setCallback(new PasswordCheckCallback(this)).build();
                this.generatePwdTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
            } else {
                AccountLogger.w("InputRegisterPasswordFr", "generate pwd task is running");
            }
            // The click events below are reported whether or not a new generation task was
            // started.
            boolean isRegister = this.registerType == PassportSettings.TYPE_REGISTER;
            if (!isRegister) {
                key = "click_auto_generate_reset_pwd_btn";
            } else if (this.isUplinkReg) {
                key = "upLink_click_auto_generate_pwd_btn";
            } else {
                key = "downLink_click_auto_generate_pwd_btn";
            }
            notifyAccountResult(key, this.isUplinkReg);
            key = "click_auto_generate_pwd_btn";
        }
        if (!TextUtils.isEmpty(key)) {
            notifyAccountResult(key, this.isUplinkReg);
        }
    }

    /**
     * Branches on registerType, and any value other than register or reset does nothing. The
     * register path copies the fields into locals and builds the task with RegByPhoneTask as its
     * result provider and PasswordRegSuccessRunnable, holding the password, as its success action.
     */
    final void submitPassword(String password) {
        if (this.registerType == PassportSettings.TYPE_REGISTER) {
            com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.passwordEditText, false);
            String phone = this.phone;
            String ticket = this.ticketToken;
            String buildRegionInfo = this.buildRegionInfo;
            PasswordRegSuccessRunnable onSuccess = new PasswordRegSuccessRunnable(this, password);
            // Cancelling the earlier task lets only the latest submission's result take effect.
            if (this.registerTask != null) {
                this.registerTask.cancel(true);
            }
            this.registerTask = new RegistrationTask.RegistrationTaskBuilder(getActivity()).setOnSuccess(onSuccess).setResultProvider(new RegByPhoneTask(this, phone, password, ticket, buildRegionInfo)).build();
            this.registerTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
        } else if (this.registerType == PassportSettings.TYPE_RESET_PASSWORD) {
            if (this.resetTask != null) {
                this.resetTask.cancel(true);
            }
            com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.passwordEditText, false);
            this.resetTask = new ResetPasswordTask(password);
            this.resetTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
        }
    }

    @Override
    public final boolean handleBackPressed() {
        com.getkeepsafe.relinker.AppUtils.showConfirmDialog(getActivity(), getString(R.string.passport_restart_register_prompt), new RegisterDialogClickListener(new RegisterPasswordHost(this)));
        return true;
    }

    /**
     * Inner, non-static task so it can read the fragment's userId, identity fields and activity.
     * It produces a code from 0 to 5 in the background and acts on it on the UI thread.
     */
    final class ResetPasswordTask extends AsyncTask<Void, Void, Integer> {
        private SimpleDialogFragment progressDialog;
        private String newPassword;

        protected ResetPasswordTask(String password) {
            this.newPassword = password;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it.
            this.progressDialog = new SimpleDialogFragment.Builder(2).setMessage(InputRegisterPasswordFragment.this.getActivity().getString(R.string.passport_setting)).setCancelable(false).build();
            this.progressDialog.show(InputRegisterPasswordFragment.this.getActivity().getFragmentManager(), "Setting progress");
        }

        @Override
        protected final Integer doInBackground(Void[] nothing) {
            return resetPassword();
        }

        @Override
        protected final void onPostExecute(Integer result) {
            // Dismissing with state loss allowed still works if the activity has already saved its
            // state.
            this.progressDialog.dismissAllowingStateLoss();
            // On success the account is saved with the new password, the activity result is set to
            // RESULT_OK and the activity finishes. No alert is shown.
            if (result.intValue() == 0) {
                InputRegisterPasswordFragment.this.notifyAccountResult("success_set_password", InputRegisterPasswordFragment.this.isUplinkReg);
                AccountUtils.saveAccount(InputRegisterPasswordFragment.this.getActivity(), InputRegisterPasswordFragment.this.userId, this.newPassword, InputRegisterPasswordFragment.this.androidPackageName);
                InputRegisterPasswordFragment.this.getActivity().setResult(Activity.RESULT_OK);
                InputRegisterPasswordFragment.this.getActivity().finish();
                return;
            }
            // The code picks the alert message. For example, an AuthenticationFailureException
            // becomes 5, which shows the identification-expired message with a restart button.
            String message;
            SimpleDialogFragment.Builder simpleDialogBuilder = new SimpleDialogFragment.Builder(1).setTitle(InputRegisterPasswordFragment.this.getString(R.string.passport_reset_fail_title));
            switch (result.intValue()) {
                case 1:
                    message = InputRegisterPasswordFragment.this.getString(R.string.passport_error_network);
                    break;
                case 2:
                    message = InputRegisterPasswordFragment.this.getString(R.string.passport_error_server);
                    break;
                case 3:
                    message = InputRegisterPasswordFragment.this.getString(R.string.passport_error_illegal_pwd);
                    break;
                case 4:
                    message = InputRegisterPasswordFragment.this.getString(R.string.passport_error_unknown);
                    break;
                case 5:
                    message = InputRegisterPasswordFragment.this.getString(R.string.passport_identitfication_expired);
                    break;
                default:
                    // resetPassword returns only 0 to 5, so this task never reaches the default.
                    message = null;
                    break;
            }
            SimpleDialogFragment alert = simpleDialogBuilder.setMessage(message).build();
            // Only code 5 offers a restart through RegisterDialogClickListener; every other code
            // gets a plain button with no listener.
            if (result.intValue() == 5) {
                alert.setPositiveButton(R.string.passport_restart, new RegisterDialogClickListener(new RegisterPasswordHost(InputRegisterPasswordFragment.this)));
            } else {
                alert.setPositiveButton(17039370, null);
            }
            alert.show(InputRegisterPasswordFragment.this.getActivity().getFragmentManager(), "Reset password alert");
            super.onPostExecute(result);
        }

        /**
         * Runs on the background thread, and each caught exception type maps to one fixed code:
         * IOException 1, InvalidResponseException 2, InvalidParameterException 3,
         * AccessDeniedException 4 and AuthenticationFailureException 5.
         */
        private Integer resetPassword() {
            try {
                AccountApi.resetPassword(InputRegisterPasswordFragment.this.userId, this.newPassword, InputRegisterPasswordFragment.this.identityAuthToken, InputRegisterPasswordFragment.this.identityPostHint, InputRegisterPasswordFragment.this.identitySlh);
                return Integer.valueOf(0);
            } catch (IOException e) {
                AccountLogger.e("InputRegisterPasswordFr", "ResetPasswordTask error", e);
                return Integer.valueOf(1);
            } catch (InvalidResponseException e2) {
                AccountLogger.e("InputRegisterPasswordFr", "ResetPasswordTask error", e2);
                return Integer.valueOf(2);
            } catch (InvalidParameterException e3) {
                AccountLogger.e("InputRegisterPasswordFr", "ResetPasswordTask error", e3);
                return Integer.valueOf(3);
            } catch (AccessDeniedException e4) {
                AccountLogger.e("InputRegisterPasswordFr", "ResetPasswordTask error", e4);
                return Integer.valueOf(4);
            } catch (AuthenticationFailureException e5) {
                AccountLogger.e("InputRegisterPasswordFr", "ResetPasswordTask error", e5);
                return Integer.valueOf(5);
            }
        }
    }

    private void updatePasswordVisibility() {
        // Applies the current flag to both the edit text and the eye icon, using the fragment's
        // resources.
        com.getkeepsafe.relinker.AppUtils.setPasswordVisible(this.passwordEditText, this.showPasswordImage, this.passwordVisible, getResources());
    }

    /**
     * The empty check runs before the format check, so only the first failing check's error is
     * shown. The method returns true only when the text is non-empty and AppUtils accepts its
     * format.
     */
    final boolean validatePassword() {
        boolean result = false;
        String password = this.passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            this.passwordEditText.setError(getString(R.string.passport_error_empty_pwd));
        } else if (!com.getkeepsafe.relinker.AppUtils.isPasswordFormatValid(password)) {
            this.passwordEditText.setError(getString(R.string.passport_error_illegal_pwd));
        } else {
            result = true;
        }
        return result;
    }

    /** The fragment a restart of the register flow leaves from. */
    static final class RegisterPasswordHost {
        final InputRegisterPasswordFragment fragment;

        RegisterPasswordHost(InputRegisterPasswordFragment fragment) {
            this.fragment = fragment;
        }
    }
}
