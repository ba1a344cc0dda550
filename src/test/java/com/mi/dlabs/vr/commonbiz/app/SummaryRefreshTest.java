/*
 * Runs one Robolectric test that fills an AppSummaryInfoBiz with two summaries, bulk-inserts a
 * single one, counts what it reads back by three package names, then adds a third summary singly
 * and counts again.
 */
package com.mi.dlabs.vr.commonbiz.app;

import static org.junit.Assert.assertEquals;

import com.mi.dlabs.vr.commonbiz.app.biz.AppSummaryInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A refreshed app summary list replaces the stored one (BaseDao.bulkInsert with its flag), while a
 * single summary is added to what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryRefreshTest {

    private static AppSummaryInfo summary(String packageName, String name) {
        AppSummaryInfo info = new AppSummaryInfo();
        info.setPackageName(packageName);
        info.setName(name);
        return info;
    }

    /**
     * Looks up all three package names the test uses, so the size of the result is the number of
     * those summaries still stored.
     */
    private static List<AppSummaryInfo> stored(AppSummaryInfoBiz biz) {
        return biz.getAppSummaryInfoByPackageNames(Arrays.asList("a.one", "a.two", "a.three"));
    }

    @Test
    public void aRefreshedListHoldsExactlyTheNewRowsAndAnInsertAddsOne() {
        AppSummaryInfoBiz biz = new AppSummaryInfoBiz();
        biz.bulkInsertAppSummaryInfo(Arrays.asList(summary("a.one", "One"), summary("a.two", "Two")));
        // After this second bulk insert only "a.two" is expected back, with its new name: "a.one"
        // from the first batch must be gone.
        biz.bulkInsertAppSummaryInfo(Arrays.asList(summary("a.two", "Two again")));
        List<AppSummaryInfo> rows = stored(biz);
        assertEquals(1, rows.size());
        assertEquals("Two again", rows.get(0).getName());

        // A single insert keeps the row from the refresh, so "a.two" and "a.three" give 2.
        biz.insertAppSummaryInfo(summary("a.three", "Three"));
        assertEquals(2, stored(biz).size());
    }
}
