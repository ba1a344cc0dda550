/*
 * Exercises AppInstallationInfoDao against the Robolectric application's database and checks the
 * DatabaseChangedEvent that each write posts on the default EventBus. Before each test the table
 * is emptied and an Events collector is registered; after the test it is unregistered, so no
 * events carry over between tests. One test follows an insert, an update under the same key and a
 * delete through their events. The other checks that writes matching no row, and SQL naming a
 * missing column, return zero and post nothing.
 */
package com.mi.dlabs.component.mydao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.app.dao.AppInstallationInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** BaseDao through the app's AppInstallationInfoDao, whose rows are keyed by package name. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallationInfoDaoTest {

    /** Collects the DAO's events; EventBus calls public onEvent methods of public classes. */
    public static class Events {
        public final List<DatabaseChangedEvent> posted = new ArrayList<>();

        public void onEvent(DatabaseChangedEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    private AppInstallationInfoDao dao;

    @Before
    public void openDao() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        dao = AppInstallationInfoDao.getInstance();
        // The table is cleared before the collector registers, so no event from the clear gets
        // collected.
        dao.clearTable(false);
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    private List<AppInstallationInfo> stored() {
        // Ordered by packageName, so the signature strings always compare in the same order.
        return dao.query(null, null, null, null, "packageName", null);
    }

    private static String signatures(List<?> rows) {
        StringBuilder text = new StringBuilder();
        for (Object row : rows) {
            AppInstallationInfo info = (AppInstallationInfo) row;
            text.append(info.getPackageName()).append('=').append(info.getSignature()).append(' ');
        }
        // Two rows give "a.app=sig1 b.app=sig2"; trim drops the space after the last one.
        return text.toString().trim();
    }

    @Test
    public void insertUpdatesBySameKeyAndDeleteRemoves() {
        assertEquals(2, dao.bulkInsert(Arrays.asList(
                new AppInstallationInfo("a.app", "sig1"), new AppInstallationInfo("b.app", "sig2"))));
        // Same package name as an existing row, so the row is replaced rather than added; the
        // count is 1 and the event lists the row as an update.
        assertEquals(1, dao.insert(new AppInstallationInfo("a.app", "sig3")));
        assertEquals("a.app=sig3 b.app=sig2", signatures(stored()));

        // The delete matches on package name alone; the null signature plays no part in the match.
        assertEquals(1, dao.delete(new AppInstallationInfo("a.app", null)));
        assertEquals("b.app=sig2", signatures(stored()));

        // Exactly three events: the bulk insert as one event carrying both rows, then the update,
        // then the delete.
        assertEquals(3, events.posted.size());
        DatabaseChangedEvent inserted = events.posted.get(0);
        assertTrue(dao.isRelatedDatabaseChangedEvent(inserted));
        assertEquals("a.app=sig1 b.app=sig2", signatures(inserted.getInsertChangedDataList()));
        assertNull(inserted.getUpdateChangedDataList());
        assertEquals("a.app=sig3", signatures(events.posted.get(1).getUpdateChangedDataList()));
        assertNull(events.posted.get(1).getInsertChangedDataList());
        assertEquals("a.app=sig3", signatures(events.posted.get(2).getDeleteChangedDataList()));
    }

    @Test
    public void missingRowsAndFailingSqlChangeNothingAndPostNothing() {
        dao.insert(new AppInstallationInfo("a.app", "sig1"));
        // Cleared so that only events from the calls below are counted.
        events.posted.clear();

        assertEquals(0, dao.delete(new AppInstallationInfo("other.app", null)));
        assertEquals(0, dao.update(new AppInstallationInfo("other.app", "sig2")));
        // A missing column gives an empty result rather than an exception, and the delete below
        // likewise returns 0.
        assertEquals(0, dao.query("noSuchColumn = 1", null, null, null, null, null).size());
        assertEquals(0, dao.delete("noSuchColumn = 1", null));

        assertEquals("a.app=sig1", signatures(stored()));
        assertEquals(0, events.posted.size());
    }
}
