/*
 * Checks the modified-pages, unmodified-pages and space-modifiers macros through a StandInHost
 * built from text lines of users, spaces, pages and view restrictions. Each test builds a host,
 * mostly licensed through licensedHost. It then calls serve with a user, "macro", the macro name,
 * the page the macro sits on and key=value parameters, and looks for titles in <td> cells or names
 * in <li> items of the HTML. Page lines give id, space, parent or "-", created and modified times,
 * last modifier and title.
 */
package com.bh.ac.macros;

import com.atlassian.upm.api.license.entity.PluginLicense;
import org.junit.Test;
import standin.StandInHost;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MacrosTest {

    /**
     * Root, Child and Grandchild (pages 1 to 3) form a chain in space S, modified on 10, 5 and 1
     * March. Other and Elsewhere lie outside page 1's tree.
     */
    private static final List<String> SITE = Arrays.asList(
            "user ann", "user ben", "space S global Sales", "space T global Tools",
            "page 1 S - 2026-01-01T10:00 2026-03-10T10:00 ann Root",
            "page 2 S 1 2026-01-01T10:00 2026-03-05T10:00 ben Child",
            "page 3 S 2 2026-01-01T10:00 2026-03-01T23:00 ann Grandchild",
            "page 4 S - 2026-01-01T10:00 2026-03-20T10:00 ben Other",
            "page 5 T - 2026-01-01T10:00 2026-03-20T10:00 ben Elsewhere");

    private static StandInHost licensedHost(List<String> site) throws Exception {
        StandInHost host = new StandInHost(site);
        host.getPluginLicenseManager().installForTest(new PluginLicense(null));
        return host;
    }

    @Test
    public void modifiedPagesListsThePageAndDescendantsModifiedAfterTheDate() throws Exception {
        // With the cut-off on 4 March (day first), Root and Child are newer and Grandchild is
        // older. Other, though newer, is outside page 1's tree.
        String html = licensedHost(SITE).serve("ann", "macro", "modified-pages", "1", "last-edit-date=04/03/2026");
        assertTrue(html.contains("<td>Root</td>") && html.contains("<td>Child</td>"));
        assertFalse(html.contains("Grandchild") || html.contains("Other"));
    }

    @Test
    public void unmodifiedPagesListsThePageAndDescendantsModifiedBeforeTheDate() throws Exception {
        String html = licensedHost(SITE).serve("ann", "macro", "unmodified-pages", "1", "last-edit-date=04/03/2026");
        assertTrue(html.contains("<td>Grandchild</td>"));
        // Child is checked as a whole cell because "Grandchild", which must appear, contains it.
        assertFalse(html.contains("Root") || html.contains("<td>Child</td>") || html.contains("Other"));
    }

    @Test
    public void spaceModifiersListsEachLastModifierOfTheSpaceOnce() throws Exception {
        // The first seven lines keep only pages 1 to 3, modified by ann, ben and ann, so ann must
        // be listed once though she last modified two pages.
        String html = licensedHost(SITE.subList(0, 7)).serve("ann", "macro", "space-modifiers", "1");
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the
        // matches, even one at the very end.
        assertEquals(1, html.split("<li>ann</li>", -1).length - 1);
        assertEquals(1, html.split("<li>ben</li>", -1).length - 1);
    }

    @Test
    public void everyMacroRendersTheNoLicenceMessageWithoutAValidLicence() throws Exception {
        StandInHost unlicensed = new StandInHost(SITE);
        StandInHost errored = new StandInHost(SITE);
        errored.getPluginLicenseManager().installForTest(new PluginLicense("EXPIRED"));
        for (StandInHost host : Arrays.asList(unlicensed, errored)) {
            for (String macro : Arrays.asList("modified-pages", "unmodified-pages", "space-modifiers")) {
                assertTrue(host.serve("ann", "macro", macro, "1", "last-edit-date=04/03/2026").contains("no valid licence"));
            }
        }
    }

    @Test
    public void pagesTheViewerMayNotViewAreLeftOut() throws Exception {
        List<String> site = new ArrayList<>(SITE);
        // With page 2 restricted to ben, ann's list drops Child while ben's keeps it.
        site.add("restrict 2 ben");
        StandInHost host = licensedHost(site);
        assertFalse(host.serve("ann", "macro", "modified-pages", "1", "last-edit-date=04/03/2026").contains("Child"));
        assertTrue(host.serve("ben", "macro", "modified-pages", "1", "last-edit-date=04/03/2026").contains("<td>Child</td>"));
    }

    @Test
    public void aPageModifiedOnTheCutOffDayIsInNeitherList() throws Exception {
        StandInHost host = licensedHost(SITE);
        for (String macro : Arrays.asList("modified-pages", "unmodified-pages")) {
            // Child was modified at 10:00 on the cut-off day itself, 5 March, and must fall in
            // neither list; Root stays modified and Grandchild unmodified.
            String html = host.serve("ann", "macro", macro, "1", "last-edit-date=05/03/2026");
            assertFalse(html.contains("<td>Child</td>"));
            assertTrue(html.contains(macro.startsWith("un") ? "<td>Grandchild</td>" : "<td>Root</td>"));
        }
    }

    @Test
    public void withoutADateTheCutOffIsSevenDaysAgo() throws Exception {
        List<String> site = new ArrayList<>(SITE.subList(0, 3));
        String[] titles = {"Eight", "Seven", "Six"};
        for (int i = 0; i < 3; i++) {
            // Pages dated 8, 7 and 6 days back at noon; fixing the hour ties each page to its day
            // whatever time the test runs.
            String modified = LocalDateTime.now().minusDays(8 - i).withHour(12).withMinute(0).toString();
            // Page 10 is the root and pages 11 and 12 are its children, so serving page 10 covers
            // all three.
            site.add("page " + (10 + i) + " S " + (i == 0 ? "-" : "10") + " 2026-01-01T10:00 " + modified + " ann " + titles[i]);
        }
        StandInHost host = licensedHost(site);
        String modified = host.serve("ann", "macro", "modified-pages", "10");
        String unmodified = host.serve("ann", "macro", "unmodified-pages", "10");
        // With the default cut-off seven days back, Six is newer and Eight older, while Seven, on
        // the cut-off day, is in neither list.
        assertTrue(modified.contains("<td>Six</td>") && !modified.contains("Seven") && !modified.contains("Eight"));
        assertTrue(unmodified.contains("<td>Eight</td>") && !unmodified.contains("Seven") && !unmodified.contains("Six"));
    }

    @Test
    public void spaceKeyAndPageTitleTogetherChooseTheParent() throws Exception {
        StandInHost host = licensedHost(SITE);
        String chosen = host.serve("ann", "macro", "modified-pages", "1", "last-edit-date=04/03/2026", "space-key=T", "page-title=Elsewhere");
        assertTrue(chosen.contains("<td>Elsewhere</td>") && !chosen.contains("Root"));
        // A page-title without a space-key is ignored, so the macro stays on page 1.
        String current = host.serve("ann", "macro", "modified-pages", "1", "last-edit-date=04/03/2026", "page-title=Elsewhere");
        assertTrue(current.contains("<td>Root</td>") && !current.contains("Elsewhere"));
        for (String macro : Arrays.asList("modified-pages", "unmodified-pages")) {
            assertTrue(host.serve("ann", "macro", macro, "1", "space-key=T", "page-title=Missing").contains("<p>No page was"));
        }
    }
}
