/*
 * Holds the recommendation list it is given and returns that same list without copying it.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import java.util.List;

public class LauncherRecommendData {
    private List<ContentItem> recommendDataList;

    public LauncherRecommendData(List<ContentItem> recommendDataList) {
        this.recommendDataList = recommendDataList;
    }

    public List<ContentItem> getRecommendDataList() {
        return recommendDataList;
    }
}
