/*
 * Dialog that shows the display code from the device and reports the user's choice to an
 * OnDialogResultListener. The code and listener are fixed in the constructor. onCreate, run when
 * the dialog is first shown, inflates the layout, binds the views and wires the two buttons.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class AlipayDisplayCodeDialog extends Dialog {

    public interface OnDialogResultListener {
        void onDialogResult(boolean confirm);
    }
    @Bind(R.id.cancel_btn)
    TextView mCancelBtn;
    @Bind(R.id.confirm_btn)
    TextView mConfirmBtn;
    @Bind(R.id.device_code)
    TextView mDeviceCode;

    private String displayCode;

    private OnDialogResultListener mListener;
    public AlipayDisplayCodeDialog(@NonNull Context context, @StyleRes int themeResId, String code, OnDialogResultListener listener) {
        super(context, themeResId);
        displayCode = code;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_display_code_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // OR-ing in the underline flag keeps any paint flags the view already has.
        mDeviceCode.setPaintFlags(mDeviceCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mDeviceCode.setText(displayCode);

        // The listener is called before dismiss and is invoked without a null check, so it must be
        // non-null; cancel passes false and confirm passes true.
        mCancelBtn.setOnClickListener(view -> {
            mListener.onDialogResult(false);
            dismiss();
        });

        mConfirmBtn.setOnClickListener(view -> {
            mListener.onDialogResult(true);
            dismiss();
        });
    }
}
