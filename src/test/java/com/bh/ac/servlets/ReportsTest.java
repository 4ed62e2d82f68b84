/*
 * Checks the per-space and site-wide content reports and their menu links through a StandInHost. A
 * get serves the date form, a post with date-from and date-to serves a table row per space, and a
 * web-item call answers "shown" or "hidden". The users are root (system administrator), conf
 * (Confluence administrator), owner (administrator of space A only) and joe, who holds a personal
 * space.
 */
package com.bh.ac.servlets;

import com.atlassian.upm.api.license.entity.PluginLicense;
import org.junit.Test;
import standin.StandInHost;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportsTest {

    private static final String FROM = "date-from=2026-02-01";
    private static final String TO = "date-to=2026-02-20";

    private static StandInHost host(PluginLicense license) throws Exception {
        // Space A holds page 1, created and edited in the range, and page 2, only edited in it. It
        // also holds blog 3, inside the range, and blog 4, before it. Page 5 in B sits exactly on
        // the two bound days.
        StandInHost host = new StandInHost(Arrays.asList(
                "user root sysadmin", "user conf confadmin", "user owner", "user joe",
                "space A global Alpha", "space B global Beta", "space ~joe personal Joe",
                "spaceadmin A owner", "label A team-x", "label A team-y",
                "page 1 A - 2026-02-10T09:00 2026-02-12T09:00 owner Created and edited",
                "page 2 A - 2026-01-01T09:00 2026-02-15T09:00 owner Edited",
                "blog 3 A 2026-02-11T09:00 2026-02-11T09:00 owner News",
                "blog 4 A 2026-01-11T09:00 2026-01-11T09:00 owner Old news",
                "page 5 B - 2026-02-01T00:00 2026-02-20T10:00 joe On both bounds",
                "page 6 ~joe - 2026-02-10T09:00 2026-02-10T09:00 joe Personal"));
        // A null licence leaves the host unlicensed, as host(null) relies on.
        host.getPluginLicenseManager().installForTest(license);
        return host;
    }

    /**
     * split reads part as a regular expression, which the plain tags passed here match literally.
     * Limit -1 keeps trailing parts, so parts minus one counts the matches.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void perSpaceReportShowsTheFormAndCountsTheSpaceContentBetweenTheDates() throws Exception {
        StandInHost host = host(new PluginLicense(null));
        assertTrue(host.serve("owner", "get", "/space-content-change", "key=A").contains("name=\"key\" value=\"A\""));
        String html = host.serve("owner", "post", "/space-content-change", "key=A", FROM, TO);
        // The last cell, 5, is the sum of the four before it: 1 + 2 + 1 + 1.
        assertTrue(html.contains("<td>Alpha</td><td>A</td><td>1</td><td>2</td><td>1</td><td>1</td><td>5</td>"));
        assertEquals(1, count(html, "<td>Alpha</td>"));
    }

    @Test
    public void siteWideReportCountsEachNonPersonalSpaceWithItsTeamLabels() throws Exception {
        StandInHost host = host(new PluginLicense(null));
        assertTrue(host.serve("root", "get", "/spaces-stats-admin").contains("name=\"date-from\""));
        String html = host.serve("root", "post", "/spaces-stats-admin", FROM, TO);
        assertTrue(html.contains("<td>Alpha</td><td>A</td><td>team-x, team-y</td><td>1</td><td>2</td><td>1</td><td>1</td><td>5</td>"));
        // Beta is all zeros although page 5 was created at the midnight starting date-from and
        // edited on the date-to day, so content on either bound day is not counted.
        assertTrue(html.contains("<td>Beta</td><td>B</td><td></td><td>0</td><td>0</td><td>0</td><td>0</td><td>0</td>"));
        assertFalse(html.contains("Joe"));
    }

    @Test
    public void menuLinksFollowTheirConditions() throws Exception {
        StandInHost host = host(new PluginLicense(null));
        // owner administers A, so the per-space link shows for him there, as it does for both
        // kinds of administrator.
        for (String user : Arrays.asList("owner", "root", "conf")) {
            assertEquals("shown", host.serve(user, "web-item", "space-content-change-link", "A"));
        }
        assertEquals("hidden", host.serve("owner", "web-item", "space-content-change-link", "B"));
        assertEquals("hidden", host.serve("joe", "web-item", "space-content-change-link", "A"));
        // The site-wide link shows even to joe, who holds no rights.
        assertEquals("shown", host.serve("joe", "web-item", "spaces-stats-admin-link"));
        for (StandInHost unlicensed : Arrays.asList(host(null), host(new PluginLicense("EXPIRED")))) {
            assertEquals("hidden", unlicensed.serve("root", "web-item", "space-content-change-link", "A"));
            assertEquals("hidden", unlicensed.serve("root", "web-item", "spaces-stats-admin-link"));
        }
    }

    @Test
    public void serversWriteNothingWithoutALicenceOrTheRights() throws Exception {
        for (StandInHost unlicensed : Arrays.asList(host(null), host(new PluginLicense("EXPIRED")))) {
            assertEquals("", unlicensed.serve("root", "get", "/space-content-change", "key=A"));
            assertEquals("", unlicensed.serve("root", "post", "/spaces-stats-admin", FROM, TO));
        }
        StandInHost host = host(new PluginLicense(null));
        assertEquals("", host.serve("joe", "get", "/space-content-change", "key=A"));
        assertEquals("", host.serve("joe", "post", "/space-content-change", "key=A", FROM, TO));
        // Administering space A is not enough for the site-wide report.
        assertEquals("", host.serve("owner", "get", "/spaces-stats-admin"));
        assertEquals("", host.serve("owner", "post", "/spaces-stats-admin", FROM, TO));
        // A Confluence administrator may open the per-space form without being a space
        // administrator.
        assertTrue(host.serve("conf", "get", "/space-content-change", "key=A").contains("value=\"A\""));
    }

    @Test
    public void aBadDateLeavesNoRowsAndANewReportReplacesTheLast() throws Exception {
        StandInHost host = host(new PluginLicense(null));
        host.serve("root", "post", "/spaces-stats-admin", FROM, TO);
        // A second report in the same host yields Alpha once, not once per earlier post.
        assertEquals(1, count(host.serve("root", "post", "/spaces-stats-admin", FROM, TO), "<td>Alpha</td>"));
        // An empty date-from gives no table cells at all.
        assertFalse(host.serve("root", "post", "/spaces-stats-admin", "date-from=", TO).contains("<td>"));
        // A date written day first, unlike FROM's year-month-day, gives none either.
        assertFalse(host.serve("owner", "post", "/space-content-change", "key=A", "date-from=02/01/2026", TO).contains("<td>"));
    }
}
