/*
 * Shows a small dialog with an icon and a title for the outcome of an Alipay bind or unbind
 * attempt. The caller picks the process and the success flag in the constructor, and both stay
 * fixed for that dialog's life. onCreate inflates the layout, binds the two views and then applies
 * the outcome, so the views are filled only once the dialog is created. The dialog can be closed
 * by touching outside it.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class PayResultDialog extends Dialog {

    /**
     * Package-visible, not private, so the view binder in this package can assign it.
     */
    @Bind(R.id.title_tv)
    TextView mTitleTv;
    @Bind(R.id.icon_iv)
    ImageView mIconIv;
    private PROCESS mProcess;
    private boolean isSucceed;
    /**
     * Which operation the dialog reports on; it selects the text shown, while the success flag
     * selects the icon.
     */
    enum PROCESS {
        BIND,
        UNBIND
    }
    /**
     * process must not be null, because initViews switches on it and a null enum in a switch
     * throws.
     */
    public PayResultDialog(@NonNull Context context, @StyleRes int themeResId,PROCESS process, boolean isSucceed) {
        super(context, themeResId);
        this.mProcess = process;
        this.isSucceed = isSucceed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // Runs after ButterKnife.bind, since it writes into the bound icon and title views.
        initViews();
    }

    private void initViews(){
        // Four cases. For example, UNBIND with isSucceed false shows the pay_no icon with the
        // unbind-failed text.
        switch (mProcess){
            case BIND:{
                if(isSucceed){
                    mIconIv.setImageResource(R.drawable.pay_yes);
                    mTitleTv.setText(R.string.alipay_bind_succeed);
                }else {
                    mIconIv.setImageResource(R.drawable.pay_no);
                    mTitleTv.setText(R.string.alipay_bind_failed);
                }
                break;
            }
            case UNBIND:{
                if(isSucceed){
                    mIconIv.setImageResource(R.drawable.pay_yes);
                    mTitleTv.setText(R.string.alipay_unbind_succeed);
                }else {
                    mIconIv.setImageResource(R.drawable.pay_no);
                    mTitleTv.setText(R.string.alipay_unbind_failed);
                }
                break;
            }
        }

    }

}
