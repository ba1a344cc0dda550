/*
 * Handles a tap in the area-code picker. It returns the chosen entry's country ISO code to the
 * caller as the activity result and closes the picker.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.passport.utils.AreaCodeUtils;

final class AreaCodeItemClickListener implements AdapterView.OnItemClickListener {
    private AreaCodePickerFragment fragment;

    AreaCodeItemClickListener(AreaCodePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list position is mapped back to its area-code entry through the fragment.
        AreaCodeUtils.AreaCodeInfo item = fragment.getAreaItem(position);
        // Only the ISO code is returned under the "country_iso" extra. The caller must look up any
        // other details of the area code itself.
        intent.putExtra("country_iso", item.countryIso);
        fragment.activity.setResult(Activity.RESULT_OK, intent);
        fragment.activity.finish();
    }
}
