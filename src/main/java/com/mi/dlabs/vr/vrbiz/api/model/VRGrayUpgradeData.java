/*
 * Response model whose data.upgradeInfo describes an available upgrade. The nested classes are
 * inner classes, so each instance is tied to an enclosing instance.
 */
package com.mi.dlabs.vr.vrbiz.api.model;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VRGrayUpgradeData extends VRBaseResponse {
    public VRGrayUpgradeDataInfo data;

    public class VRGrayUpgradeDataInfo {
        public VRGrayUpgradeDataItem upgradeInfo;

        public VRGrayUpgradeDataInfo() {
        }
    }

    public class VRGrayUpgradeDataItem {
        public String changelogUrl;
        public String description;
        public String hash;
        public String link;
        public int size;
        public String toVersion;
        public String upgradeId;
        public int weight;

        public VRGrayUpgradeDataItem() {
        }

        /**
         * The item counts as usable only when both the link and the target version are non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(this.link) && !TextUtils.isEmpty(this.toVersion);
        }

        /**
         * A weight of 10 or more marks the upgrade mandatory; a weight of 9 does not.
         */
        public boolean isMandatoryUpgrade() {
            return this.weight >= 10;
        }
    }
}
