/*
 * Stand-in for the passport SDK's area-code table (not available here): countries with their ISO
 * codes and telephone area codes, read from the app's own resource array passport_area_codes
 * ("ISO,code,name" per item); only the members this app uses.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mi.dlabs.vr.thor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AreaCodeUtils {

    /** The ISO codes listed first, as the often-used ones. */
    private static final String[] HOT = {"CN", "HK", "TW", "US"};

    /** One country: its ISO code, telephone area code (with "+") and name. */
    public static final class AreaCodeInfo {
        public final String countryIso;
        public final String areaCode;
        /** The area code's digits, without "+". */
        public final String phoneCode;
        public final String countryName;

        AreaCodeInfo(String countryIso, String areaCode, String countryName) {
            this.countryIso = countryIso;
            this.areaCode = areaCode;
            this.phoneCode = areaCode.substring(1);
            this.countryName = countryName;
        }
    }

    private static final List<AreaCodeInfo> all = new ArrayList<>();

    private AreaCodeUtils() {
    }

    /** Loads the table once. */
    public static synchronized void init(Context context) {
        if (!all.isEmpty()) {
            return;
        }
        for (String item : context.getResources().getStringArray(R.array.passport_area_codes)) {
            String[] parts = item.split(",", 3);
            all.add(new AreaCodeInfo(parts[0], "+" + parts[1], parts[2]));
        }
        Collections.sort(all, (a, b) -> a.countryName.compareToIgnoreCase(b.countryName));
    }

    /** The same as init, as the picker calls it. */
    public static void initAreaCodes(Context context) {
        init(context);
    }

    /** Every country, by name. */
    public static synchronized List<AreaCodeInfo> getAreaCodeInfos() {
        return new ArrayList<>(all);
    }

    /** The often-used countries, in their fixed order. */
    public static synchronized List<AreaCodeInfo> getHotAreaCodeInfos() {
        List<AreaCodeInfo> hot = new ArrayList<>();
        for (String iso : HOT) {
            AreaCodeInfo info = getAreaCodeInfo(iso);
            if (info != null) {
                hot.add(info);
            }
        }
        return hot;
    }

    /** The country with this ISO code, or null. */
    public static synchronized AreaCodeInfo getAreaCodeInfo(String countryIso) {
        for (AreaCodeInfo info : all) {
            if (info.countryIso.equalsIgnoreCase(countryIso)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The phone number as the account service takes it: the country's area code and the digits,
     * e.g. "+86 13800000000"; a number already starting with "+" is kept, and without a country the
     * number is kept as it is; text that is no phone number gives "".
     */
    public static String formatPhoneNumber(String phone, AreaCodeInfo info) {
        if (TextUtils.isEmpty(phone) || info == null || phone.startsWith("+")) {
            return phone;
        }
        String digits = phone.replaceAll("[ ()-]", "");
        return digits.matches("[0-9]+") ? info.areaCode + " " + digits : "";
    }
}
