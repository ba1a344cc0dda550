/*
 * Response for a gray upgrade, where data.upgradeInfo holds the target version, download link,
 * changelog, hash, size, weight and upgrade id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

/**
 * 灰度升级信息
 */

public class VRGrayUpgradeData extends VRBaseResponse {

    public class VRGrayUpgradeDataItem {
        public String link;
        public String changelogUrl;
        public String toVersion;
        public String description;
        public String hash;
        public int size;
        public int weight;
        public String upgradeId;

        /**
         * TextUtils.isEmpty is true for null or zero-length text, so both link and toVersion must
         * hold characters for the item to count as valid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(toVersion);
        }
        /**
         * The threshold is 10. A weight of 9 returns false, and 10 or more returns true.
         */
        public boolean isMandatoryUpgrade() {
            return weight >= 10;
        }
    }

    public class VRGrayUpgradeDataInfo {
        public VRGrayUpgradeDataItem upgradeInfo;
    }


    public VRGrayUpgradeDataInfo data;

}
