/*
 * Shows an account that is already registered to a phone number and lets the user either log into
 * it or register a new one. createArguments packs the user id, name, ticket token, phone and
 * up-link flag into a Bundle, and onCreate reads them back into fields with the same keys.
 * onCreateView fills in the name, the id and the cached avatar, then attaches two listeners that
 * each receive this fragment. A back press opens a confirm dialog rather than leaving directly.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.PassportSettings;

public class AccountRecycleFragment extends BaseFragment {
    private ImageView avatarView;
    private TextView userNameView;
    private TextView userIdView;
    private Button confirmButton;
    private Button registerAccountButton;
    private String username;
    private String userId;
    String ticketToken;
    String phone;
    boolean isUplinkReg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field stays null or false, and onCreateView then formats null
        // for the name and id.
        if (args != null) {
            this.userId = args.getString("extra_user_id");
            this.username = args.getString("extra_username");
            this.ticketToken = args.getString("extra_ticket_token");
            this.phone = args.getString("extra_phone");
            this.isUplinkReg = args.getBoolean("extra_is_uplink_reg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(this.showSkipLogin ? R.layout.passport_miui_provision_account_recycle : R.layout.passport_account_recycle, container, false);
        this.avatarView = (ImageView) root.findViewById(R.id.avatar);
        this.userNameView = (TextView) root.findViewById(R.id.user_name);
        this.userIdView = (TextView) root.findViewById(R.id.user_id);
        this.confirmButton = (Button) root.findViewById(R.id.btn_confirm_account);
        this.registerAccountButton = (Button) root.findViewById(R.id.btn_reg_account);
        this.userNameView.setText(getString(R.string.passport_registered_phone_user_name, this.username));
        this.userIdView.setText(getString(R.string.passport_registered_phone_user_ID, this.userId));
        this.avatarView.setImageBitmap(AppUtils.getCachedAvatar(getActivity(), this.userId));
        this.confirmButton.setOnClickListener(new RecycledLoginClickListener(this));
        this.registerAccountButton.setOnClickListener(new RecycledRegisterClickListener(this));
        return root;
    }

    public static Bundle createArguments(String userId, String username, String ticketToken, String phone, boolean isUplinkReg, Bundle extra) {
        Bundle args = new Bundle();
        // Extra is copied first, so the five explicit keys below overwrite any entries in it with
        // the same name.
        if (extra != null) {
            args.putAll(extra);
        }
        args.putString("extra_user_id", userId);
        args.putString("extra_username", username);
        args.putString("extra_ticket_token", ticketToken);
        args.putString("extra_phone", phone);
        args.putBoolean("extra_is_uplink_reg", isUplinkReg);
        int registerType = PassportSettings.defaultRegisterType;
        // The index is always 3, whatever the caller passed in extra.
        args.putInt("register_type_index", 3);
        return args;
    }

    @Override
    public final boolean handleBackPressed() {
        // Returning true consumes the back press; what happens next is decided by the listener the
        // dialog receives.
        AppUtils.showConfirmDialog(getActivity(), getString(R.string.passport_restart_register_prompt), new RecycledLoginRedirectListener(this));
        return true;
    }
}
