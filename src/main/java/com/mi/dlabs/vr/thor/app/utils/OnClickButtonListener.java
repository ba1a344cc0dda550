/*
 * Callback through which MyControlView reports which control button was tapped.
 */
package com.mi.dlabs.vr.thor.app.utils;

public interface OnClickButtonListener {
    void onClickButton(MyControlView.BUTTON button);
}
