package com.melviza.hsbcpersonalbanking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VersionComparatorTest {

    @Test
    public void versionsCompareByTheirNumbers() {
        assertTrue(VersionComparator.compareVersions("1.10", "1.9") > 0);
        assertTrue(VersionComparator.compareVersions("2.0", "2.0.1") < 0);
        assertEquals(0, VersionComparator.compareVersions("3.1.0", "3.1"));
    }

    @Test
    public void aFailedComparisonIsLoggedAsAnError() {
        com.melviza.hsbcpersonalbanking.logging.ClassLogger.setLevel(4); // HSBCMain of an earlier test turns logging off
        assertEquals(0, VersionComparator.compareVersions(null, "1.0"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VersionComparator");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
    }
}
